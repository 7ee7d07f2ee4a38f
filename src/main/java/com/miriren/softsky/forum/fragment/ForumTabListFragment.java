/*
 * Shows the newest forum subjects below a header holding the user's own columns and an add button.
 * Subject paging comes from the superclass through onConfig. This class also loads the header
 * columns from a separate, non-paged source. Pull-down, renew and data init reload both the
 * subject list and the header columns, while user or forum notifications reload only the header.
 * The observers are registered when the content view is built and removed in onDestroy.
 */
package com.miriren.softsky.forum.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.dao.DataListDao;
import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.forum.adapter.ListMineAdapter;
import com.miriren.softsky.forum.adapter.SubjectListAdapter;
import com.miriren.softsky.forum.bean.ColumnBean;
import com.miriren.softsky.forum.bean.ForumSubjectBean;
import com.miriren.softsky.forum.dao.ForumDataCenter;
import com.miriren.softsky.forum.dao.ForumObserver;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.ui.custom.AutoLineView;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.UserObserver;
import com.miriren.softsky.user.bean.UserBean;

import java.util.List;

public class ForumTabListFragment extends BaseSubjectListFragment {
    private SubjectListAdapter mAdatper;
    private AutoLineView mListMine;
    private ListMineAdapter mMineAdapter;
    private DataListDao<ColumnBean> mMineDao;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View contentView = super.onCreateContentView(inflater);
        initHeader(inflater);
        mAdatper = new SubjectListAdapter(getActivity());
        setAdapter(mAdatper);
        UserManager.getInstance().addUserObserver(mUserObserver);
        ForumDataCenter.getInstance().addForumObserver(mForumObserver);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeUserObserver(mUserObserver);
        ForumDataCenter.getInstance().deleteObserver(mForumObserver);
    }

    @Override
    protected DataListPageDao<ForumSubjectBean> onConfig() {
        return ForumDataCenter.createForumNewest(getActivity());
    }

    private void initHeader(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.listhead_tab_list_forum, null);
        View add = view.findViewById(R.id.listhead_tab_forum_add);
        mListMine = (AutoLineView) view.findViewById(R.id.listhead_tab_forum_list_mine);
        mMineAdapter = new ListMineAdapter(getActivity());
        mListMine.setAdapter(mMineAdapter);
        // The header's column source is created here, alongside its adapter. requestMine uses
        // both.
        mMineDao = ForumDataCenter.createMineColumn(getActivity());


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startForumFunActivity(getActivity(), 0);
            }
        });

        addHeaderView(view);
    }

    /**
     * A forum change refreshes only the header columns and leaves the subject list as it is.
     */
    ForumObserver mForumObserver = new ForumObserver() {
        @Override
        public void update(ForumObserver.MessageType type, Object data) {
            requestMine();
        }
    };
    /**
     * User updates likewise refresh only the header columns.
     */
    UserObserver mUserObserver = new UserObserver() {
        @Override
        public void update(UserBean user) {
            requestMine();
        }
    };

    @Override
    protected void onPullDown() {
        super.onPullDown();
        requestMine();
    }

    private void requestMine() {
        // Replaces the header columns on success. On failure the old columns remain, and only the
        // loading view and the refresh state are cleared.
        mMineDao.requestList(new OnHttpRequest<List<ColumnBean>>() {
            @Override
            public void onSuccess(SuccessResponse<List<ColumnBean>> response) {
                mMineAdapter.setDatas(response.body());
                setLoadingView(false);
                setCompeleteRefresh();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                setLoadingView(false);
                setCompeleteRefresh();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onRenew() {
        // The superclass runs first, so the subject request is issued before the header request.
        super.onRenew();
        requestMine();
    }

    @Override
    protected void onDataInit() {
        // The superclass runs first, so the subject source is configured and its first page
        // requested before the header columns load.
        super.onDataInit();
        requestMine();
    }
}
