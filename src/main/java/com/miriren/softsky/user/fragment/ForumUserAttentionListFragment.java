/*
 * Pages through a list of users fetched from bbs/mfi with mod=follow and do=following, for the uid
 * in the activity's "authorid" intent extra. Pulling down resets page to 1 and reloads; pulling up
 * and onRenew request the current page. Only a non-empty response moves page forward. The adapter
 * is created and attached on first use, so the list has no adapter before the first response
 * arrives.
 */
package com.miriren.softsky.user.fragment;

import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.adpater.UserFunsAdapter;
import com.miriren.softsky.user.bean.UserFunsBean;

import java.util.List;

public class ForumUserAttentionListFragment extends ListViewRefreshFragment {

    private UserFunsAdapter mAdapter;
    /**
     * The next page to request, starting at 1; only the success callback advances it.
     */
    private int page = 1;

    /**
     * Creates the adapter on first call and attaches it to the list at that moment, so later calls
     * reuse the same instance.
     */
    private UserFunsAdapter getAdapter(){
        if(mAdapter == null) {
            String authorid = getActivity().getIntent().getStringExtra("authorid");
            mAdapter = new UserFunsAdapter(getActivity(), UserFunsAdapter.Type.Attention,authorid);
            setAdapter(mAdapter);
        }

        return mAdapter;
    }

    @Override
    public void onRenew() {
        // Re-requests the current page without resetting to 1.
        request();
    }


    @Override
    protected void onDataInit() {
        String authorid = getActivity().getIntent().getStringExtra("authorid");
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
        // page already points past the last loaded page, so after pages 1 and 2 have loaded this
        // asks for page 3.
        request();
    }

    private void request(){

        String bbs_uid = getActivity().getIntent().getStringExtra("authorid");
        // The callback uses this captured value rather than page, so a pull-down that resets page
        // during a request cannot alter how the response is stored or which page follows.
        final int requestedPage = page;
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api.example/v3/")
                .method("bbs/mfi")
                .put("mod","follow")
                .put("do","following")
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
                            // The loading view is hidden only when rows arrive; an empty response
                            // leaves it to the empty state.
                            setLoadingView(false);
                        }
                        // Both indicators are stopped whichever gesture started the request, so
                        // neither spinner is left running.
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
                        // The empty state is shown only when no rows are already on screen; with
                        // rows present a failure only stops the indicators.
                        if(!getAdapter().hasData()){

                            setNothing(false);
                        }

                        setCompeleteRefresh();
                        setCompeleteLoading();
                    }
                });

    }
}
