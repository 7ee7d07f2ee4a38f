/*
 * Base for paged lists of forum subjects, where subclasses supply only the paged source through
 * onConfig. onDataInit gets the source once and loads the first page. Pull-down and renew reload
 * that page, and pull-up appends the next one. The adapter is created lazily on first use, and
 * every request is skipped while no source is set.
 */
package com.miriren.softsky.forum.fragment;

import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.forum.adapter.SubjectListAdapter;
import com.miriren.softsky.forum.bean.ForumSubjectBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;

import java.util.List;

public abstract class BaseSubjectListFragment extends ListViewRefreshFragment {
    private SubjectListAdapter mAdapter;
    private DataListPageDao<ForumSubjectBean> mDao;

    @Override
    public void onRenew() {
        requestData();
    }

    @Override
    protected void onDataInit() {
        mDao = onConfig();
        requestData();
    }

    /**
     * Safe to call before any load, since getAdapter creates and attaches the adapter on demand.
     */
    public void addDataToFirst(ForumSubjectBean data){

        getAdapter().addDataToFirst(data);

    }

    /**
     * Called once from onDataInit. Returning null leaves the list unloaded, because both request
     * paths check the source first.
     */
    protected abstract DataListPageDao<ForumSubjectBean> onConfig();

    private void updateAdapter(List<ForumSubjectBean> list) {
        // Called only for its side effect, so mAdapter is non-null on the next line.
        getAdapter();
        mAdapter.setDatas(list);
    }

    private SubjectListAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new SubjectListAdapter(getActivity());
            setAdapter(mAdapter);
        }
        return mAdapter;
    }

    private void addToAdapter(List<ForumSubjectBean> list) {
        getAdapter();
        mAdapter.addToDatas(list);
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        requestData();
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        if (mDao != null) {
            mDao.nextPage(new OnHttpRequest<List<ForumSubjectBean>>() {
                @Override
                public void onSuccess(SuccessResponse<List<ForumSubjectBean>> response) {
                    if (response.body() != null) {
                        addToAdapter(response.body());
                    }
                    setCompeleteLoading();
                    setLoadingView(false);
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    // If rows are already shown, they stay visible. If the list is empty, the full
                    // failure indicator is shown instead. The message is toasted either way, and
                    // concatenating with "" turns a null message into the text "null".
                    if (mAdapter != null && mAdapter.getCount() >= 1) {
                        setLoadingView(false);
                    } else {
                        setLoadFaildIndicator(true);
                    }
                    setLoadFaild();
                    setCompeleteLoading();
                    makeToastShort("" + response.msg());
                }
            });
        }
    }

    private void requestData() {
        if (mDao != null) {
            mDao.firstPage(new OnHttpRequest<List<ForumSubjectBean>>() {
                @Override
                public void onSuccess(SuccessResponse<List<ForumSubjectBean>> response) {
                    if (response.body() != null) {
                        updateAdapter(response.body());
                    }
                    setCompeleteRefresh();
                    setLoadingView(false);
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    setCompeleteRefresh();
                    setLoadingView(false);
                    // Creates and attaches the adapter even when the first load fails.
                    getAdapter();
                }
            });
        }
    }


}
