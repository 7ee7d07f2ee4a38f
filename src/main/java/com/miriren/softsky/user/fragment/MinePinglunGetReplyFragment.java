/*
 * Shows the signed-in user's received replies as a paged list with a footer that loads more when
 * the bottom is reached. onDataInit fetches page 1, which also returns reply and comment totals
 * that are written into the parent fragment's tab titles; loadMoreData fetches the next page and
 * appends it. Both requests share the same mList, page counter and bLoading flag, and the adapter
 * is created only after the first page arrives with items. onRenew simply restarts from page 1.
 */
package com.miriren.softsky.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;

import com.miriren.softsky.base.ListViewFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.MinePinglunGetReplyBean;
import com.miriren.softsky.widget.view.refreshview.FootRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MinePinglunGetReplyFragment extends ListViewFragment {

    /**
     * The only list that backs the adapter: it is cleared and refilled in place, never replaced,
     * so the adapter that wraps it sees each change after notifyDataSetChanged.
     */
    private ArrayList<MinePinglunGetReplyBean> mList = new ArrayList<>();
    private MinePinglunGetReplyAdapter mAdapter;
    private int type ;
    private FootRefreshView mFooterView;
    /**
     * Number of the last page loaded: onDataInit resets it to 1, and it rises by one only after a
     * load-more returns a non-null body.
     */
    private int page = 1;
    /**
     * True while either request is in flight; loadMoreData checks it so scrolling cannot start a
     * second request.
     */
    private boolean bLoading;
    /**
     * Parent whose indicator tabs receive the totals; it must be set before onDataInit succeeds,
     * because it is dereferenced there without a null check.
     */
    private MinePinglunFragment pinglunFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Passes the parent through the setter rather than the arguments bundle, which is left empty.
     */
    public static MinePinglunGetReplyFragment getInstance(MinePinglunFragment pinglunFragment){
        MinePinglunGetReplyFragment fragment = new MinePinglunGetReplyFragment();
        Bundle bundle = new Bundle();
       fragment.setPinglunFragment(pinglunFragment);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The footer is added before this class ever sets an adapter (that only happens after the
        // first page loads), which older ListView versions require for addFooterView.
        mFooterView = new FootRefreshView(getContext());
        getListView().addFooterView(mFooterView.getRefreshView());
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes the footer, so seeing the footer counts as reaching the
                    // end. Example: 20 replies plus the footer give a count of 21, and loading
                    // starts when position 20 is the last visible one after scrolling stops.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        loadMoreData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        setdivider();
        super.onViewCreated(view, savedInstanceState);
        // The loading state stays on until the first page succeeds with items; the empty and
        // failure branches switch to other indicators instead.
        setLoadingView(true);
    }

    public void setPinglunFragment(MinePinglunFragment pinglunFragment) {
        this.pinglunFragment = pinglunFragment;
    }

    private void loadMoreData(){
        if(!bLoading){
            bLoading = true;
            getMoreData();
        }
    }

    private void getMoreData(){
        bLoading = true;
        mFooterView.onRefreshing();
        String uid  = UserManager.getInstance().getUser().getUid();
        GetBuilder builder = new GetBuilder();
        // Asks for page + 1 without changing page. From page 1 it requests 2, and page becomes 2
        // only on success, so a failed request repeats the same page number next time.
        builder.baseUrl("http://service.example/v3/").method("comment/mr").put("uid",uid).put("commend", 1).put("page", page + 1);
        BzHttp.create(getActivity()).<MinePinglunGetReplyBean>list(builder).execute(new HibernateListCallback<MinePinglunGetReplyBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<MinePinglunGetReplyBean>> response) {
                bLoading = false;
                if(response.body() != null){
                    page++;
                    mList.addAll(response.body());
                    mFooterView.onRefreshFinish(false);
                    mAdapter.notifyDataSetChanged();
                }else {
                    mFooterView.onRefreshFinish(true);
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                bLoading = false;
                mFooterView.onRefreshFinish(true);
            }
        });
    }

    /**
     * Builds the adapter on the first call only; later calls reattach the same adapter, which
     * still wraps mList.
     */
    private void setAdapter(ArrayList<MinePinglunGetReplyBean> appList){
        if(mAdapter == null){
            mAdapter = new MinePinglunGetReplyAdapter(getActivity(), appList);
        }
        setAdapter(mAdapter);
    }

    @Override
    public void onRenew() {
        onDataInit();
    }

    @Override
    protected void onDataInit() {
        bLoading = true;
        page = 1;
        String uid  = UserManager.getInstance().getUser().getUid();
        GetBuilder builder = new GetBuilder();
        // Unlike load-more, the first page adds total_rows and uses get, because the reply is one
        // bean holding both the totals and the list.
        builder.baseUrl("http://service.example/v3/").method("comment/mr").put("uid",uid).put("total_rows", 1).put("commend", 1).put("page", page);
        BzHttp.create(getActivity()).<MinePinglunGetReplyBean>get(builder).execute(new HibernateCallback<MinePinglunGetReplyBean>() {
            @Override
            public void onSuccess(SuccessResponse<MinePinglunGetReplyBean> response) {
                // Clearing first lets a renew replace the old rows instead of appending to them.
                mList.clear();
                bLoading = false;
                MinePinglunGetReplyBean replyBean = response.body();
                if(replyBean != null){
                    // Tab 0 gets the received-reply total and tab 1 the sent-comment total,
                    // whether or not the list is empty.
                    pinglunFragment.getIndicator().setTextAtPosition("收到的回复("+replyBean.total_reply+")",0);
                    pinglunFragment.getIndicator().setTextAtPosition("发出的评论("+replyBean.total_comment+")",1);
                    // An empty or missing list shows the empty state and never creates the
                    // adapter.
                    if(replyBean.list != null && replyBean.list.size()>0){
                    mList.addAll(replyBean.list);
                    setAdapter(mList);
                        mFooterView.onRefreshFinish(false);
                        setLoadingView(false);
                    }else{
                        setNothing("");
                    }
                }else{
                    setNothing("");//没有评论
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                bLoading = false;
                // Code 40004 is treated as "no data" and shows the empty state; any other error
                // shows the load-failed indicator.
                if(response.code()== 40004){
                    setNothing(true);//后台没有数据
                }else{
                    setLoadFaildIndicator(true);
                }
            }
        });

    }
}
