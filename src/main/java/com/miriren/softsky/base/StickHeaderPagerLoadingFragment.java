/*
 * Loads list data for a sticky-header list fragment through cached GetBuilder requests, with
 * pull-to-refresh and load-more driven by a VRefreshParent's AdoveView. setSwipeLayout turns a
 * downward swipe into a replacing request and an upward swipe into an appending one; bindData and
 * the fragment's own refresh also start a replacing request. A subclass decides how many requests
 * each refresh needs and which builder type each uses. requestNum counts the requests in flight
 * and blocks new ones, and the last callback to return ends the refresh or load on the AdoveView.
 * The list, the swipe layout and the footer loading view are wired together once both the swipe
 * layout and the list exist.
 */
package com.miriren.softsky.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.library.StickHeaderListFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.widget.view.refreshview.AdoveView;
import com.miriren.softsky.widget.view.refreshview.FootRefreshView;
import com.miriren.softsky.widget.view.refreshview.FootView;
import com.miriren.softsky.widget.view.refreshview.VRefreshParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class StickHeaderPagerLoadingFragment<T> extends StickHeaderListFragment {

    BaseHolderAdapter<T, ?> adapter;


    /**
     * 当前对象是否处于请求状态
     */
    private boolean requestState;

    /**
     * 请求的类型  上拉  下拉
     */
    private RefreshType mRefereshType;


    /**
     * Builders keyed by builder type, created on first use and reconfigured by onRequest for each
     * later request.
     */
    private Map<Integer, GetBuilder> map = new HashMap<>();

    /**
     * Requests in flight; while this is above zero, request refuses to start another refresh.
     */
    private int requestNum = 0;

    /** SwipeLayout*/
    private VRefreshParent mSwipe;
    /** loading view*/
    private FootView mLoadingView;

    /**
     * 请求类型
     *
     * REFRESH_TYPE_UP    上拉
     * REFRESH_TYPE_DOWN  下拉
     *
     */
    public enum RefreshType {
        REFRESH_TYPE_UP,
        REFRESH_TYPE_DOWN
    }


    public BaseHolderAdapter<T, ?> getAdapter() {return adapter;}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading footer is created here, so a swipe layout bound earlier in setSwipeLayout
        // got a null loading view; it is bound again below with this one.
        setLoadingView(new FootRefreshView(getActivity()));
        if (mSwipe != null && getScrollView() != null){
            // The cast requires getScrollView to return a ListView.
            mSwipe.getAdoveView().setScrollView((ListView) getScrollView(), mLoadingView);
            mSwipe.getAdoveView().setOnListViewScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Scroll positions go to the scroll holder together with this fragment's
                    // position and header start offset, and are dropped while there is no holder.
                    if (getScrollHolder() != null){
                        getScrollHolder().onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount,
                                getPosition(), getHeaderStartScrollPosition());
                    }
                }
            });
        }
    }

    public void completeRefresh() {
        // Both completion methods do nothing until setSwipeLayout has supplied a swipe layout.
        if (mSwipe != null)
            mSwipe.getAdoveView().compeleteRefresh();
    }

    public void completeLoading() {
        if (mSwipe != null) mSwipe.getAdoveView().compeleteLoading();
    }

    @Override
    public void bindData() {
        // The header and adapter are attached before the first request, so setHeadView only
        // matters if called before bindData.
        adapter = onCreateAdapter();
        if (header != null)
            addHeaderView(header);
        setAdapter(adapter);
        request(RefreshType.REFRESH_TYPE_DOWN);

    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && isMenuVisible()) {
            onVisible();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isResumed() && isMenuVisible()) {
            onVisible();
        }
    }

    protected void onVisible() {

    }


    public GetBuilder getBuilder(int builderType) {
        return map.get(builderType);
    }


    /**
     * The default is a single request using builder type 0.
     */
    public int getBuilderType(int order, RefreshType refreshType) {
        return 0;
    }

    /** 同时进行几个请求*/
    public int getBuilderCount(RefreshType refreshType) {
        return 1;
    }


    public void setDataList(List<T> t) {
        // Replaces or appends according to the refresh type of the latest request, not the type of
        // the callback that delivers the list.
        switch (mRefereshType) {
            case REFRESH_TYPE_DOWN:
                adapter.setDatas(t);
                break;
            case REFRESH_TYPE_UP:
                adapter.addToDatas(t);
                break;
        }
    }

    private View header;


    /** 设置swipe*/
    public void setSwipeLayout(VRefreshParent swipe){
        this.mSwipe = swipe;
        if (mSwipe != null){
            // A swipe made during a running request reaches request and is dropped there with a
            // toast.
            mSwipe.getAdoveView().setOnSwipeListener(new AdoveView.OnSwipeListener() {
                @Override
                public void onSwipeDown() {
                    request(RefreshType.REFRESH_TYPE_DOWN);
                }

                @Override
                public void onSwipeUp() {
                    request(RefreshType.REFRESH_TYPE_UP);
                }

                @Override
                public void onEnd() {

                }
            });
        }
        // Binding here covers a swipe layout supplied after the list exists; when the swipe layout
        // is supplied before, onViewCreated does the binding instead.
        if (mSwipe != null && getScrollView() != null){
            mSwipe.getAdoveView().setScrollView((ListView) getScrollView(), mLoadingView);
            mSwipe.getAdoveView().compeleteRefresh();
            mSwipe.getAdoveView().setOnListViewScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (getScrollHolder() != null){
                        getScrollHolder().onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount,
                                getPosition(), getHeaderStartScrollPosition());
                    }
                }
            });
        }
    }

    public void setLoadingView(FootView footView){
        this.mLoadingView = footView;
        // The footer is only added when the list exists; a footer given earlier is still kept in
        // mLoadingView, but this method does not add it.
        if (getScrollView() != null && footView != null){
            ((ListView) getScrollView()).addFooterView(footView.getRefreshView());
        }

    }

    public void setHeadView(View head) {this.header = head;}

    @Override
    public void onRrefresh() {
        super.onRrefresh();
        request(RefreshType.REFRESH_TYPE_DOWN);
    }

    protected void request(RefreshType REFRESH_TYPE) {
        // Pulling while a request is running shows a toast and returns without changing
        // mRefereshType.
        if (requestNum > 0) {
            Toast.makeText(getActivity(), "正在处理上一次请求", Toast.LENGTH_SHORT).show();
            return;
        }

        mRefereshType = REFRESH_TYPE;

        for (int i = 0; i < getBuilderCount(REFRESH_TYPE); i++) {
            try {
                int builderType = getBuilderType(i, REFRESH_TYPE);
                GetBuilder builder = map.get(builderType);
                if (builder == null) {
                    builder = onCreateBuilder(builderType);
                    map.put(builderType, builder);
                }
                onRequest(builder, builderType, REFRESH_TYPE);
                CallBack callBackType = createCallBackForType(builderType);
                callBackType.setBuilderType(builderType);
                callBackType.setREFRESH_TYPE(REFRESH_TYPE);

                BzHttp.create(getActivity()).list(builder).execute(callBackType);

                requestState = true;
                // Counted only after execute returns; an iteration that throws is logged and not
                // counted, and the loop moves on.
                requestNum++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    protected abstract CallBack createCallBackForType(int builderType);

    protected abstract BaseHolderAdapter<T, ?> onCreateAdapter();

    public abstract GetBuilder onCreateBuilder(int builderType);

    public abstract void onRequest(GetBuilder builder, int builderType, RefreshType refreshType);


    /**
     * An inner class, so the handlers share requestNum with the fragment and can end its refresh;
     * request calls both setters before the callback is executed.
     */
    public abstract class CallBack<K> extends HibernateListCallback<K> {

        RefreshType REFRESH_TYPE;
        int builderType;

        List<T> list = new ArrayList<>();


        @Override
        public void onSuccess(SuccessResponse<List<K>> response) {
            // Example with two requests: requestNum goes from 2 to 1 after the first answer with
            // no completion, then to 0 after the second, which calls completeRefresh for a
            // pull-down or completeLoading for a pull-up.
            requestNum--;

            success(response, builderType, REFRESH_TYPE);
            switch (REFRESH_TYPE) {
                case REFRESH_TYPE_DOWN:
                    if (requestNum == 0) {
                        completeRefresh();
                    }
                    break;
                case REFRESH_TYPE_UP:
                    if (requestNum == 0) {
                        completeLoading();
                    }
                    break;
            }

            if (requestState) {

            } else {

            }
        }


        /**
         * Non-empty lists collect in list across calls, and the argument is passed to setDataList
         * every time, so a pull-down hands even an empty list to setDatas.
         */
        public void setList(List<T> list) {
            if (list != null && list.size() > 0) {
                this.list.addAll(list);
            }

            setDataList(list);

        }


        @Override
        public void onFailed(ErrorResponse response) {
            requestNum--;

            requestState = false;

            // Unlike the builder-based pager, the failed hook here runs before the completion step
            // and receives no refresh type.
            failed(response);

            switch (REFRESH_TYPE) {
                case REFRESH_TYPE_DOWN:
                    if (requestNum == 0) {
                        completeRefresh();

                    }
                    break;
                case REFRESH_TYPE_UP:
                    if (requestNum == 0) {
                        completeLoading();

                    }
                    break;
            }


        }


        public abstract void success(SuccessResponse<List<K>> response, int builderType, RefreshType REFRESH_TYPE);

        public abstract void failed(ErrorResponse response);

        public void setBuilderType(int type) {
            this.builderType = type;

        }

        public void setREFRESH_TYPE(RefreshType REFRESH_TYPE) {
            this.REFRESH_TYPE = REFRESH_TYPE;
        }


    }
}
