/*
 * Shows a paged list of gifts belonging to the logged-in user. Every request first checks login;
 * without one it opens the login screen and sends nothing. Otherwise it posts the user's uid and
 * the page number, then page 1 replaces the adapter's data and later pages are appended. Pull-down
 * resets to page 1, pull-up loads the next page, and the page counter advances only after success.
 */
package com.miriren.softsky.user.fragment;

import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.find.bean.LiBaoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.adpater.MineLiBaoListAdapter;

import java.util.List;

public class LibaoMineFragment extends ListViewRefreshFragment {

    /**
     * Next page to request; reset to 1 by pull-down and increased after each successful load.
     */
    private int page = 1;

    private MineLiBaoListAdapter mAdapter;
    private void request() {
        // Stops before any network call when no user is logged in, so the uid lookup below only
        // runs for a logged-in user.
        if (!UserManager.getInstance().checkLogin()) {
            ActivityHelper.startUserLoginActivity(getActivity());
            return ;
        }
        String uid = UserManager.getInstance().getUser().getUid();
        PostFormBuilder pBuilder = new PostFormBuilder("http://gateway.example/v3/","gift/mg")
                .put("uid",uid)
                .put("page",""+page);
        BzHttp.create(getActivity()).listWithPost(pBuilder)
                .execute(new HibernateListCallback<LiBaoBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<LiBaoBean>> response) {
                        // A first page replaces the adapter's rows; e.g. after a pull-down the
                        // list is replaced and page becomes 2, and the next pull-up appends page
                        // 2.
                        if (page == 1) {
                            mAdapter.setDatas(response.body());
                        } else {
                            mAdapter.addToDatas(response.body());
                        }
                        setLoadingView(false);
                        setCompeleteRefresh();
                        page++;
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // The empty state appears only when the adapter has no rows, so a failed
                        // later page keeps the loaded gifts.
                        if (!mAdapter.hasData()) {
                            setNothing(false);
                        }
                        setCompeleteRefresh();
                    }
                });
    }


    @Override
    public void onRenew() {
        request();
    }

    @Override
    protected void onDataInit() {
        mAdapter = new MineLiBaoListAdapter(getActivity());
        setAdapter(mAdapter);
        request();
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        page = 1;
        request();
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        request();
    }
}
