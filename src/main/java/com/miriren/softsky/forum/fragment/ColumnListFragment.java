/*
 * Lists all forum columns with paging. The first page is reloaded whenever the forum data center
 * or the user manager sends a notification. Both observers are registered in onDataInit and
 * removed in onDestroy, so the two singletons call back only between those points. The adapter is
 * created lazily when the first successful response arrives.
 */
package com.miriren.softsky.forum.fragment;

import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.forum.adapter.ColumnListAdapter;
import com.miriren.softsky.forum.bean.ColumnBean;
import com.miriren.softsky.forum.dao.ForumDataCenter;
import com.miriren.softsky.forum.dao.ForumObserver;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.UserObserver;
import com.miriren.softsky.user.bean.UserBean;

import java.util.List;

public class ColumnListFragment extends ListViewRefreshFragment {

    /**
     * Null until the first successful response passes through getAdapter.
     */
    ColumnListAdapter mAdapter;
    private DataListPageDao<ColumnBean> mColumListDao;

    @Override
    public void onRenew() {
        request();
    }

    @Override
    protected void onDataInit() {
        mColumListDao = ForumDataCenter.createAllColumn(getActivity());
        request();
        // Registered after the first request starts. A notification that arrives during loading
        // simply starts another first-page request.
        ForumDataCenter.getInstance().addForumObserver(mForumObserver);
        UserManager.getInstance().addUserObserver(mUserObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ForumDataCenter.getInstance().deleteObserver(mForumObserver);
        UserManager.getInstance().removeUserObserver(mUserObserver);
    }

    private ColumnListAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new ColumnListAdapter(getActivity());
            setAdapter(mAdapter);
        }
        return mAdapter;
    }

    /**
     * 更新下拉，刷新
     */
    @Override
    protected void onPullDown() {
        super.onPullDown();
        request();
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        // Has no null check on the source, so it relies on onDataInit having created it first. New
        // rows are appended to the existing ones.
        mColumListDao.nextPage(new OnHttpRequest<List<ColumnBean>>() {
            @Override
            public void onSuccess(SuccessResponse<List<ColumnBean>> response) {
                setLoadingView(false);
                getAdapter().addToDatas(response.body());
                setCompeleteLoading();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                setCompeleteLoading();
                setLoadFaild();
            }
        });

    }

    /**
     * Any forum change, whatever its type or payload, triggers a reload of the first page.
     */
    ForumObserver mForumObserver = new ForumObserver() {
        @Override
        public void update(ForumObserver.MessageType type, Object data) {
            request();
        }
    };

    private void request() {
        if (mColumListDao != null) {
            // Skipped until onDataInit creates the source. On success the loading view and the
            // refresh state are cleared, and then the rows are replaced wholesale.
            mColumListDao.firstPage(new OnHttpRequest<List<ColumnBean>>() {
                @Override
                public void onSuccess(SuccessResponse<List<ColumnBean>> response) {
                    setLoadingView(false);
                    setCompeleteRefresh();
                    getAdapter().setDatas(response.body());
                }

                @Override
                public void onFailed(ErrorResponse response) {

                    setLoadingView(false);
                    setCompeleteRefresh();
                    if (response.type() == OnHttpRequest.Error.nullError) {
                    }
                }
            });
        }
    }


    /**
     * Any user update reloads the first page, whatever user object is passed in.
     */
    UserObserver mUserObserver = new UserObserver() {
        @Override
        public void update(UserBean user) {
            request();
        }
    };


}
