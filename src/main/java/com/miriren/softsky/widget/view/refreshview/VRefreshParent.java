/*
 * Builds a pull-to-refresh container from two full-size layers: a header refresh view underneath
 * at index 0 and an AdoveView on top that takes the user's drags. Scroll and refresh callbacks
 * from AdoveView are forwarded unchanged to the header so it can draw its state. Every addView
 * overload keeps only those two layers as direct children and reroutes any other child, whether
 * from XML inflation or code, into AdoveView. init must run before any addView call, because the
 * overrides read mHeaderRefresh.
 */
package com.miriren.softsky.widget.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VRefreshParent extends FrameLayout {

    private RefreshView mHeaderRefresh; //下拉刷新view
    private AdoveView mAboveView; //可滑动的view

    public VRefreshParent(Context context) {
        super(context);
        init(context);
        // Not inflated, so onFinishInflate will not run: add both layers here.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 keeps the header below the scrolling layer, which is added last and so is drawn
        // on top.
        addView(mHeaderRefresh.getRefreshView(), 0, layoutParams);
        addView(mAboveView, layoutParams);
    }

    public VRefreshParent(Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Layers are not added here. Inflated children first pass through the addView overrides
        // into AdoveView, and onFinishInflate then adds both layers.
        init(context);
    }

    /**
     * 底部刷新view
     */
    public FootView createFoot(Context context) {
        // Builds a new footer on each call and does not attach it.
        return new FootRefreshView(context);
    }

    private void init(Context context) {
        mAboveView = new AdoveView(context, this);
        mHeaderRefresh = new HeaderRefreshView(context);
        // Each callback is passed straight to the header, so AdoveView is the single source of
        // drag state.
        mAboveView.setOnScrollListener(new AdoveView.OnScrollListener() {

            @Override
            public void onScroll(boolean touch, float maxRefreshLimit, float currentScroll, float scrollRatio) {
                mHeaderRefresh.onScroll(touch, maxRefreshLimit, currentScroll, scrollRatio);
            }

            @Override
            public void onRefreshing() {
                mHeaderRefresh.onRefreshing();
            }

            @Override
            public void onFinish() {
                mHeaderRefresh.onFinish();
            }

            @Override
            public void onRefreshFinish() {
                mHeaderRefresh.onRefreshFinish();
            }

            @Override
            public void onStartDrag() {
                mHeaderRefresh.onStartDrag();
            }

        });


        //下拉刷新控制区
        mAboveView.setMaxScroll(80f); //最大下拉距离
        mAboveView.setRefreshHeight(38f); //回弹后的位置
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //添加底部下拉刷新区域
        addView(mHeaderRefresh.getRefreshView(), 0, layoutParams);
        //添加可滑动区域, 必须放在最后面
        addView(mAboveView, layoutParams);
    }

    /**
     * 在可滑动区域中查找子view
     */
    public View findChildViewById(int id) {
        // Searches only AdoveView's subtree, where all rerouted children live.
        return mAboveView.findViewById(id);
    }

    public AdoveView getAdoveView() {
        return mAboveView;
    }

    @Override
    public void addView(View child) {
        // The two layers are matched by identity so they reach FrameLayout itself; matching by
        // type would misroute user views.
        if (child == mAboveView || child == mHeaderRefresh.getRefreshView()) {
            super.addView(child);
        } else {
            // The rerouted child is added with AdoveView's default placement; the given index and
            // params are not passed on.
            mAboveView.addView(child);
        }
    }

    @Override
    public void addView(View child, int index) {
        if (child == mAboveView || child == mHeaderRefresh.getRefreshView()) {
            super.addView(child, index);
        } else {
            mAboveView.addView(child);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == mAboveView || child == mHeaderRefresh.getRefreshView()) {
            super.addView(child, index, params);
        } else {
            mAboveView.addView(child);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child == mAboveView || child == mHeaderRefresh.getRefreshView()) {
            super.addView(child, params);
        } else {
            mAboveView.addView(child);
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        if (child == mAboveView || child == mHeaderRefresh.getRefreshView()) {
            super.addView(child, width, height);
        } else {
            mAboveView.addView(child);
        }
    }


}
