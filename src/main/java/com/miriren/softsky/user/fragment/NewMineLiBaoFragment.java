/*
 * Paged list of gift entries for the logged-in user. Each request POSTs the user's uid and the
 * current page. Page 1 replaces the adapter's data, later pages are appended, and page advances
 * only after a success. Pull-down resets to page 1, and pull-up asks for the next page. A
 * logged-out user is sent to the login screen and no request is made.
 */
package com.miriren.softsky.user.fragment;

import android.util.Log;

import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.find.bean.LiBaoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.adpater.NewMineLiBaoListAdapter;

import java.util.List;

public class NewMineLiBaoFragment extends ListViewRefreshFragment {
    private static final String TAG = "NewMineLiBaoFragment";

    private NewMineLiBaoListAdapter mAdapter;
    /**
     * Next page to fetch, starting at 1. A failure leaves it unchanged, so the next pull-up
     * retries the same page; for example, after pages 1 and 2 succeed it is 3.
     */
    private int page = 1;

    private void request() {
        if (!UserManager.getInstance().checkLogin()) {
            // 如果没有登录
            ActivityHelper.startUserLoginActivity(getActivity());
            Log.e(TAG, "request: ");
        }else {
            String uid = UserManager.getInstance().getUser().getUid();
            PostFormBuilder pBuilder = new PostFormBuilder("http://gateway.example/v3/","gift/mg")
                    .put("uid",uid)
                    .put("page",""+page);
            BzHttp.create(getActivity())
                    .listWithPost(pBuilder)
                    .execute(new HibernateListCallback<LiBaoBean>() {
                        @Override
                        public void onSuccess(SuccessResponse<List<LiBaoBean>> response) {
                            // Page 1 replaces the list, which covers both the first load and a
                            // pull-down; any other page is appended.
                            if(page == 1){
                                Log.e(TAG, "page:=1 " );
                                mAdapter.setDatas(response.body());
                            }else {
                                Log.e(TAG, "page:=else " );
                                mAdapter.addToDatas(response.body());
                            }
                            setLoadingView(false);
                            setCompeleteRefresh();
                            Log.e(TAG, "onSuccess: " );
                            // Advanced only after the rows are applied, so the page that just
                            // loaded decides replace or append above.
                            page++;
                        }

                        @Override
                        public void onFailed(ErrorResponse response) {
                            Log.e(TAG, "onFailed " );
                            // The empty view appears only when nothing has been loaded yet; rows
                            // already shown stay after a failure.
                            if (!mAdapter.hasData()) {
                                setNothing(false);
                            }
                            // Concatenating with "" turns a null message into the text "null"
                            // instead of passing null.
                            makeToastShort(response.msg() + "");
                            setLoadingView(false);
                            setCompeleteRefresh();
                        }
                    });
        }
    }
    @Override
    public void onRenew() {
        Log.e(TAG, "onRenew " );
        request();
    }

    @Override
    protected void onDataInit() {
        Log.e(TAG, "onDataInit " );
        // The adapter must exist before request() runs, because both callbacks use mAdapter.
        mAdapter = new NewMineLiBaoListAdapter(getActivity());
        setAdapter(mAdapter);
        request();
    }

    @Override
    public void setLoadEnd() {
        Log.e(TAG, "setLoadEnd: " );
        super.setLoadEnd();
    }

    @Override
    public void setFootViewVisible(int visible) {
        Log.e(TAG, "setFootViewVisible: " );
        super.setFootViewVisible(visible);
    }

    @Override
    public void setLoadFaild() {
        Log.e(TAG, "setLoadFaild: " );
        super.setLoadFaild();
    }

    @Override
    protected void onPullDown() {
        Log.e(TAG, "onPullDown " );
        super.onPullDown();
        // Reset before requesting so the response takes the replace branch in onSuccess.
        page = 1;
        request();
    }

    @Override
    protected void onPullUp() {
        Log.e(TAG, "onPullUp: " );
        super.onPullUp();
        request();
        setCompeleteLoading();
    }
}
