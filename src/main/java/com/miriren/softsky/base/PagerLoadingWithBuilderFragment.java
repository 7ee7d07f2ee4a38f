/*
 * Runs one or more list requests per refresh, each built from a cached GetBuilder, and feeds the
 * results into a BaseHolderAdapter. request asks the subclass how many requests a refresh type
 * needs and which builder type each one uses. It creates a builder once per type, lets onRequest
 * configure it, and executes it with a CallBack that remembers its builder type and refresh type.
 * requestNum counts requests in flight: it blocks new refreshes while above zero, and the
 * callbacks lower it and end the refresh or load when it reaches zero. setDataList replaces rows
 * after a pull-down and appends them after a pull-up.
 */
package com.miriren.softsky.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PagerLoadingWithBuilderFragment<T> extends ListViewRefreshFragment {


    // 当前对象是否处于请求状态
    private boolean requestState;

    /**
     * 请求的类型  上拉  下拉
     */
    private RefreshType mRefereshType;


    /**
     * Builders keyed by builder type; each is created once, then reused and reconfigured by
     * onRequest on every later request.
     */
    private Map<Integer, GetBuilder> map = new HashMap<>();

    /**
     * Requests started but not yet answered. Example: if getBuilderCount returns 2, this becomes
     * 2; the first answer drops it to 1 with no completion, and the second drops it to 0, which
     * ends the refresh or load.
     */
    private int requestNum = 0;

    BaseHolderAdapter<T, ?> adapter;

    public enum RefreshType {
        REFRESH_TYPE_UP,
        REFRESH_TYPE_DOWN
    }

    @Override
    public void onRenew() {
        request(RefreshType.REFRESH_TYPE_DOWN);
    }

    @Override
    protected void onDataInit() {
        request(RefreshType.REFRESH_TYPE_DOWN);
    }


    public BaseHolderAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = onCreateAdapter();

        // The header is only added here, so setHeadView must be called before onViewCreated to
        // take effect.
        if (header != null)
            addHeaderView(header);

        setAdapter(adapter);
    }


    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shares its check with onResume, so onVisible runs when either event happens while the
        // fragment is resumed and its menu is visible.
        if (isResumed() && isMenuVisible()) {
            onVisible();
        }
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

    public void completeRefresh() {
        setCompeleteRefresh();
        setLoadingView(false);
    }

    public void completeLoading() {
        setCompeleteLoading();
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        request(RefreshType.REFRESH_TYPE_DOWN);
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        request(RefreshType.REFRESH_TYPE_UP);
    }


    public GetBuilder getBuilder(int builderType) {
        return map.get(builderType);
    }


    /**
     * Defaults: one request per refresh, using builder type 0.
     */
    public int getBuilderType(int order, RefreshType refreshType) {
        return 0;
    }

    public int getBuilderCount(RefreshType refreshType) {
        return 1;
    }


    public void setDataList(List<T> t) {
        // Uses the refresh type of the latest request, not the type of the callback that delivers
        // the list.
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

    public void setHeadView(View head) {this.header = head;}

    protected void request(RefreshType REFRESH_TYPE) {
        // While any request is still in flight, this call shows a toast and does nothing, so a
        // pull made during another refresh is dropped.
        if (requestNum > 0) {
            Toast.makeText(getActivity(), "正在处理上一次请求", Toast.LENGTH_SHORT).show();
            return;
        }
        this.mRefereshType = REFRESH_TYPE;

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

                // The counter rises only after execute returns, so an iteration that throws is
                // logged and not counted, and the loop goes on with the next builder.
                BzHttp.create(getActivity()).list(builder).execute(callBackType);

                requestState = true;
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
     * An inner class, so its handlers can change requestNum and call the completion methods of the
     * enclosing fragment; request calls both setters before the callback is executed.
     */
    public abstract class CallBack<K> extends HibernateListCallback<K> {

        RefreshType REFRESH_TYPE;
        int builderType;

        List<T> list = new ArrayList<>();


        @Override
        public void onSuccess(SuccessResponse<List<K>> response) {
            // Lowered before success runs, so success sees only the requests that are still
            // outstanding.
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
         * Non-empty lists also build up in list across calls, while the argument is passed to
         * setDataList every time, so a pull-down hands even an empty list to setDatas.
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

            // The failed hook runs after the completion step, so when this was the last request,
            // the refresh or load has already ended.
            failed(response, REFRESH_TYPE);


        }


        public abstract void success(SuccessResponse<List<K>> response, int builderType, RefreshType REFRESH_TYPE);

        public abstract void failed(ErrorResponse response, RefreshType REFRESH_TYPE);

        public void setBuilderType(int type) {
            this.builderType = type;

        }

        public void setREFRESH_TYPE(RefreshType REFRESH_TYPE) {
            this.REFRESH_TYPE = REFRESH_TYPE;
        }


    }
}
