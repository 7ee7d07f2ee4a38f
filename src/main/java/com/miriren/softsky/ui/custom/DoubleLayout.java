/*
 * Stacks a header view over a scrolling view so that the header moves up with the content but
 * stops with mIndicatorSize pixels still showing. setHeader adds the header and fixes its height.
 * setScrollView then pads the scrolling view's top by that height and attaches a scroll-changed
 * listener that turns the content position into a header offset. mLastPadding holds that offset
 * and is reapplied when a new scrolling view is set, so setHeader must come first.
 */
package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.miriren.softsky.apps.ViewUtils;

public class DoubleLayout extends FrameLayout {
    
    private ViewGroup mScrollView;
    private View mOverlapView;
 
    /**
     * Header height in pixels; it is also the top padding given to the scrolling view, so the
     * content starts below the header.
     */
    private int mHeaderHeight;
    /**
     * Pixels of header left visible at full scroll; the header can move up by at most
     * mHeaderHeight - mIndicatorSize.
     */
    private int mIndicatorSize;
    private DisplayMetrics metrics;
    /**
     * Current header offset: normally 0 with the header fully shown, down to mIndicatorSize -
     * mHeaderHeight when collapsed; the header is scrolled by its negation.
     */
    private int mLastPadding;
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;


    public DoubleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DoubleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoubleLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    // 高度和指示器大小以dp为单位
    public void setHeader(View header,int h,int indicatorSize){
        // Example: h 200 and indicatorSize 48 at density 2 give 400px and 96px, so the header can
        // collapse by 304px.
        mHeaderHeight = (int)(h*metrics.density);
        mIndicatorSize = (int)(indicatorSize*metrics.density);
        mOverlapView = header;
        addView(header, -1, mHeaderHeight);
    }

    public void setHeader(View header){
        ViewUtils.measureView(header);
        // The height is read after ViewUtils.measureView; with no indicator, the header can scroll
        // fully out.
        mHeaderHeight = header.getMeasuredHeight();
        mIndicatorSize = 0;
        mOverlapView = header;
        addView(header, -1, mHeaderHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private View getHeader() {
         return mOverlapView;
    }

    /**
     * For an AdapterView, true when row 0 is first and its top is not above the view's top. Any
     * other view counts as at the top when its scrollY is 0, and that branch needs setScrollView
     * to have run first.
     */
    public boolean isFirstVisibleItem() {
        boolean result = false;
        if (mScrollView instanceof AdapterView<?>) {
            AdapterView<?> adapterView = (AdapterView<?>) mScrollView;
            int firstVisiblePosition = adapterView.getFirstVisiblePosition();
            if (firstVisiblePosition == 0){
                final int parentTop = mScrollView.getTop();
                View firstItem = adapterView.getChildAt(0);
                if (firstItem != null) {
                    final int top = firstItem.getTop();
                    if (top < parentTop) {
                        result = false;
                    }else{
                        result = true;
                    }
                }
            }
        } else {
            if (mScrollView.getScrollY() == 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public void scrollTo(float front,float after,int rate){

    }

    public void setScrollView(ViewGroup v) {
        if (v != null){
            // The old view's listener is removed only while its observer is alive, and the old
            // view is taken out of this layout.
            if (mScrollView != null) {
                ViewTreeObserver observer = mScrollView.getViewTreeObserver();
                if (mScrollListener != null && observer.isAlive()) {
                    observer.removeOnScrollChangedListener(mScrollListener);
                }
                mScrollListener = null;
                removeView(mScrollView);
            }
            mScrollView = v;
            // The padding is reset only when it differs, so a view that already has it is not
            // scrolled back to 0.
            if (mScrollView.getPaddingTop() != mHeaderHeight) {
                int left = mScrollView.getPaddingLeft();
                int right = mScrollView.getPaddingRight();
                int bottom = mScrollView.getPaddingBottom();
                mScrollView.setPadding(left, mHeaderHeight, right, bottom);
                mScrollView.scrollTo(0, 0);
            }
            // 如果是listview，加滚动时他的顶部露出的遮盖层的大小。
            if (mScrollView instanceof ListView) {
                final ListView list = (ListView) mScrollView;
                // Places the first visible row at the saved offset, so a newly set list lines up
                // with where the header was left.
                list.setSelectionFromTop(list.getFirstVisiblePosition(), mLastPadding);
                list.getViewTreeObserver().addOnScrollChangedListener(mScrollListener =
                        new ViewTreeObserver.OnScrollChangedListener() {

                            int top;
                            @Override
                            public void onScrollChanged() {
                                View child = list.getChildAt(0);
                                int first =  list.getFirstVisiblePosition();
                                // With no rows, the header keeps its last offset.
                                if (child == null) {
                                    getHeader().scrollTo(0, -mLastPadding);
                                } else {
                                    top = child == null ? 0 : child.getTop();
                                    //如果是第一个
                                    if (first == 0 && Math.abs(top - mHeaderHeight) <= (mHeaderHeight - mIndicatorSize)) {
                                        mLastPadding = top - mHeaderHeight;
                                        getHeader().scrollTo(0, -mLastPadding);
                                    } else {
                                        mLastPadding = mIndicatorSize - mHeaderHeight;
                                        getHeader().scrollTo(0, -mLastPadding);
                                    }

                                }
                            }
                        });


            } else {
                // Restores the content scroll that matches the saved header offset.
                mScrollView.scrollTo(0, -mLastPadding);

                mScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener =
                        new ViewTreeObserver.OnScrollChangedListener() {
                            @Override
                            public void onScrollChanged() {
                                final int scrollY = mScrollView.getScrollY();
                                // With the example sizes, a scroll past 304px keeps the header
                                // collapsed; below that, the header follows scrollY, and an
                                // overscroll below 0 keeps it fully shown.
                                if (scrollY > mHeaderHeight - mIndicatorSize) {
                                    mLastPadding = mIndicatorSize - mHeaderHeight;
                                    getHeader().scrollTo(0, -mLastPadding);
                                } else {
                                    mLastPadding = scrollY < 0 ? 0 : -scrollY;
                                    getHeader().scrollTo(0, -mLastPadding);
                                }
                            }
                        });

            }

        }
    }

}
