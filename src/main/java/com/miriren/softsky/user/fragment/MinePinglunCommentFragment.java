/*
 * Shows the logged-in user's comments as a paged list. onDataInit requests page 1 from comment/mc,
 * refills the shared mList and installs the adapter. Stopping a scroll at the bottom calls
 * loadMoreData, which requests page+1 and appends the result. bLoading prevents overlapping
 * requests and is cleared in every callback. page advances only when a non-null page arrives.
 * addComments flattens multi-comment entries so the adapter can show one comment per row.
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
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.MineCommentBean;
import com.miriren.softsky.widget.view.refreshview.FootRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MinePinglunCommentFragment extends ListViewFragment{
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<MineCommentBean> mList = new ArrayList<>();
    private MinePinglunCommentAdapter mAdapter;

    private FootRefreshView mFooterView;

    /**
     * The last page loaded successfully; a load-more request asks for page+1.
     */
    private int page = 1;
    /**
     * True while a request is in flight; scroll events are ignored until a callback resets it.
     */
    private boolean bLoading;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The footer is added here, before onDataInit's callback sets any adapter on the list.
        mFooterView = new FootRefreshView(getContext());
        // 添加上划加载事件
        getListView().addFooterView(mFooterView.getRefreshView());
        // getCount includes the footer, so the bottom check passes when the footer row is visible
        // and scrolling has stopped.
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // 停止滚动且到达底部时加载下一页
                if (!bLoading && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) &&
                        absListView.getLastVisiblePosition() == absListView.getCount() -1) {
                    loadMoreData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        setdivider();
        super.onViewCreated(view, savedInstanceState);

        // The loading state stays up until the first page succeeds, or is replaced by the empty or
        // failed view.
        setLoadingView(true);


    }

    private void loadMoreData(){
        // A second guard so a direct call cannot start a request while one is pending.
        if (bLoading) {
            return;
        }

        bLoading = true;

        getMoreData();

    }

    private void getMoreData() {
        bLoading = true;
        mFooterView.onRefreshing();
        String uid = UserManager.getInstance().getUser().getUid();
        GetBuilder builder = new GetBuilder();
        // Same query as onDataInit except for the page, e.g. with page 1 this asks for page 2, and
        // success makes page 2.
        builder.baseUrl("http://gateway.example/v3/")
                .method("comment/mc")
                .put("uid", uid)
                .put("commend", 1)
                .put("page", page+1);

        BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<MineCommentBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<MineCommentBean>> response) {
                bLoading = false;
                // A null body leaves page unchanged, so the next bottom scroll asks for the same
                // page again.
                if (response.body() != null) {
                    page++;
                    addComments(response.body());
                    mFooterView.onRefreshFinish(false);
                    // Needed because addComments changed mList in place, which the adapter does
                    // not observe on its own.
                    mAdapter.notifyDataSetChanged();
                } else {
                    mFooterView.onRefreshFinish(true);
                }

            }

            @Override
            public void onFailed(ErrorResponse response) {
                bLoading = false;
                // Failure also keeps page unchanged and only resets the footer and the loading
                // flag.
                mFooterView.onRefreshFinish(true);
            }
        });

    }


    /** Adds a page to mList: an entry with several comments becomes one row per comment. */
    private void addComments(List<MineCommentBean> comments) {
        // E.g. entry id 7 with comments [a, b, c] becomes three beans of id 7 holding one comment
        // each; an entry with one comment is added as is, and a null comment list is skipped.
        for (int i = 0; i < comments.size(); i++) {
            MineCommentBean commentBean = comments.get(i);
            // 如果数据为空直接跳过
            if (commentBean.getComment() == null) continue;
            // 拆分数据
            if (commentBean.getComment().size() > 1) {
                for (int j = 0; j < commentBean.getComment().size(); j++) {
                    MineCommentBean commentBean2 = new MineCommentBean();
                    commentBean2.setId(commentBean.getId());
                    commentBean2.getComment().add(commentBean.getComment().get(j));
                    mList.add(commentBean2);
                }
            } else {
                mList.add(commentBean);
            }
        }
    }


  /**
   * The adapter is built only once around mList; later calls re-attach the same instance, so a
   * refresh reuses it.
   */
  private void setAdapter(ArrayList<MineCommentBean> appList) {
      if (mAdapter == null) {
          mAdapter = new MinePinglunCommentAdapter(getActivity(), appList);
      }
      setAdapter(mAdapter);
  }



    @Override
    public void onRenew() {
        onDataInit();
    }

    @Override
    protected void onDataInit() {
        // Setting the flag here also blocks scroll-triggered loads while the first page is in
        // flight.
        bLoading = true;
        page = 1;
        String uid = UserManager.getInstance().getUser().getUid();
        GetBuilder builder = new GetBuilder();
        builder.baseUrl("http://gateway.example/v3/")
                .method("comment/mc")
                .put("uid", uid)
                .put("commend", 1)
                .put("page", page);

        BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<MineCommentBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<MineCommentBean>> response) {
                // The list is cleared only on success, so a failed reload does not clear the rows
                // already in mList.
                mList.clear();
                bLoading = false;
                if (response.body() != null) {
                    addComments(response.body());
                    setAdapter(mList);
                    mFooterView.onRefreshFinish(false);
                    setLoadingView(false);
                }else{
                    // A null body on the first page shows the empty view; the adapter is not set
                    // in that case.
                    setNothing(true);
                }

            }

            @Override
            public void onFailed(ErrorResponse response) {
                bLoading = false;
                // Error code 40004 shows the empty view, and every other failure shows the
                // load-failed indicator.
                if (response.code() == 40004) {
                    setNothing(true);
                } else {
                    setLoadFaildIndicator(true);
                }
            }
        });

    }
}
