/*
 * Pages through a list of users fetched from bbs/mfi with mod=follow and do=follower, for the uid
 * in the activity's "authorid" intent extra. A pull-down sets page back to 1; a pull-up or onRenew
 * requests whatever page currently holds. Each non-empty response moves page one past the page
 * that was requested. The adapter appears on the list only when the first response is handled.
 */
package com.miriren.softsky.user.fragment;

import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.adpater.UserFunsAdapter;
import com.miriren.softsky.user.bean.UserFunsBean;
import com.miriren.softsky.user.dao.UserDataCenter;

import java.util.List;

public class ForumUserFunsListFragment extends ListViewRefreshFragment {

    private UserFunsAdapter mAdapter;
    private DataListPageDao<UserFunsBean> mDao;
    /**
     * The next page to fetch; starts at 1 and changes only on a non-empty success or a pull-down.
     */
    private int page = 1;

    @Override
    public void onRenew() {
        // Repeats the current page request as is, without going back to page 1.
        request();
    }

    @Override
    protected void onDataInit() {
        String uid = getActivity().getIntent().getStringExtra("authorid");
        mDao = UserDataCenter.createFunsList(getActivity(),uid);
        request();
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        page = 1;
        request();
    }

    /**
     * Lazily builds the adapter with the Funs type and attaches it to the list the first time it
     * is needed.
     */
    private UserFunsAdapter getAdapter(){
        if(mAdapter == null) {
            String uid = getActivity().getIntent().getStringExtra("authorid");
            mAdapter = new UserFunsAdapter(getActivity(), UserFunsAdapter.Type.Funs,uid);
            setAdapter(mAdapter);
        }
        return mAdapter;
    }



    @Override
    protected void onPullUp() {
        super.onPullUp();

        // After pages 1 to 3 have loaded, page is 4, so this fetches page 4.
        request();
    }

    private void request(){

        String bbs_uid = getActivity().getIntent().getStringExtra("authorid");
        // Copied so that storing and advancing use the page this request asked for, even if a
        // pull-down resets page before the response comes back.
        final int requestedPage = page;
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api.example/v3/")
                .method("bbs/mfi")
                .put("mod","follow")
                .put("do","follower")
                .put("uid",bbs_uid)
                .put("page",requestedPage);

        BzHttp.create(getActivity())
                .list(pBuilder)
                .execute(new HibernateListCallback<UserFunsBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<UserFunsBean>> response) {

                        // An empty first page clears the list. For an empty page, the empty state
                        // is shown only when no rows remain.
                        if(response.body().size() == 0){
                            if(requestedPage == 1){
                                getAdapter().setDatas(response.body());
                            }
                            if(!getAdapter().hasData()){
                                setNothing(true);
                            }
                        }else{
                            if(requestedPage == 1){
                                getAdapter().setDatas(response.body());
                            }else{
                                getAdapter().addToDatas(response.body());
                            }
                            // Only a response with rows removes the loading view.
                            setLoadingView(false);
                        }
                        // Both the refresh and load-more indicators are ended, whichever one is
                        // active.
                        setCompeleteRefresh();
                        setCompeleteLoading();
                        // Advances only after a non-empty page. An empty page or a failure leaves page
                        // unchanged, so a retry asks for the same page.
                        if(response.body().size() > 0){
                            page = requestedPage + 1;
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // With rows already shown, a failed request keeps them and only ends the
                        // indicators.
                        if(!getAdapter().hasData()){

                            setNothing(false);
                        }

                        setCompeleteRefresh();
                        setCompeleteLoading();
                    }
                });

    }

}
