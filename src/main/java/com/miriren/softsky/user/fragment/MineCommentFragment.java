/*
 * Shows the logged-in user's comments in a pull-to-refresh expandable list, one page per request.
 * getCommentList sends the current page. A first-page response replaces the adapter's contents
 * through updateAdapter, later pages are appended through addToAdaper, and each success increments
 * page. The adapter is created on the first successful response, so mAdapter can be null before
 * then, which onResume and onFailed check.
 */
package com.miriren.softsky.user.fragment;

import com.miriren.softsky.base.ExpandRefreshListFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.adpater.MineCommentExpandListAdapter;
import com.miriren.softsky.user.bean.MineCommentBean;

import java.util.List;

public class MineCommentFragment extends ExpandRefreshListFragment {

    private MineCommentExpandListAdapter mAdapter;
    /**
     * Next page to request. It is reset only by pull-down and advanced only on success.
     */
    private int page = 1;


    @Override
    protected void onDataInit() {
        getCommentList();
    }

    @Override
    public void onRenew() {
        getCommentList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();

    }

    /**
     * Creates and installs the adapter when it does not exist yet, then appends the page to the
     * adapter's list.
     */
    private void addToAdaper(List<MineCommentBean> list) {
        if (mAdapter == null) {
            mAdapter = new MineCommentExpandListAdapter(getActivity());
            setAdapter(mAdapter);
        }
        mAdapter.addToGameList(list);
    }

    /**
     * Same lazy creation as addToAdaper, but the page replaces the adapter's list.
     */
    private void updateAdapter(List<MineCommentBean> list) {
        if (mAdapter == null) {
            mAdapter = new MineCommentExpandListAdapter(getActivity());
            setAdapter(mAdapter);
        }
        mAdapter.setGameList(list);
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        // With page at 1, the response goes through updateAdapter and replaces the whole list.
        page = 1;
        getCommentList();
    }

    private void getCommentList() {
        String wwwUid = UserManager.getInstance().getUser().getWww_uid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("comment/mc")
                .put("uid", wwwUid)
                .put("page", page);
        BzHttp.create(getActivity())
                .list(pBuilder)
                .execute(new HibernateListCallback<MineCommentBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<MineCommentBean>> response) {
                        if (page == 1) {
                            if (response.body() != null) updateAdapter(response.body());
                        } else {
                            if (response.body() != null) addToAdaper(response.body());
                        }
                        setCompeleteRefresh();
                        setLoadingView(false);
                        page++;
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // The empty view appears only when no groups are loaded; otherwise the
                        // loaded comments stay and only the loading view is hidden.
                        if (mAdapter == null || mAdapter.getGroupCount() < 1) {
                            setNothing("");
                        } else {
                            setLoadingView(false);
                        }
                        setCompeleteRefresh();
                    }
                });
    }

    @Override
    protected void onPullUp() {
        // The page is not changed here because the last success already advanced it.
        super.onPullUp();
        getCommentList();
    }
}
