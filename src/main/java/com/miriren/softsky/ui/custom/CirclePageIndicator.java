/*
 * Draws a row of dots that tracks which page of a ViewPager is selected. setViewPager hooks
 * mListener into the pager, and each page selection stores its position in mCurrent and redraws.
 * onMeasure sizes the row from the adapter's page count, and onDraw centres the dots and colours
 * the one at mCurrent. The count is read from the pager's adapter on every measure and draw rather
 * than being cached.
 */
package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, centred in a row; the current page's dot is filled, the others
 * are grey. Nothing shows for a single page or none.
 */
public class CirclePageIndicator extends View {

    private ViewPager mViewPager;
    private int mCurrent;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;

    private final ViewPager.OnPageChangeListener mListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mCurrent = position;
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3.5f * density;
        mGap = 8 * density;
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Takes the listener off any earlier pager so that pager can no longer move mCurrent; null
     * unbinds and leaves mCurrent as it was.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mListener);
            mCurrent = viewPager.getCurrentItem();
        }
        // Width depends on the page count, so a new pager needs a fresh layout as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) return 0;
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for one dot is kept even with no pages. For example, 3 pages at density 2 (radius
        // 7, gap 16) give 3*14 + 2*16 = 74 wide plus padding and one pixel, and 14 + 32 = 46 tall
        // plus padding.
        int count = Math.max(1, getCount());
        int w = (int) (count * 2 * mRadius + (count - 1) * mGap) + getPaddingLeft() + getPaddingRight() + 1;
        int h = (int) (2 * mRadius + 2 * mGap) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count <= 1) return;
        float total = count * 2 * mRadius + (count - 1) * mGap;
        // The first centre is the left padding, plus half the space the dots leave free, plus one
        // radius.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? 0xff0ed41a : 0xffcccccc);
            canvas.drawCircle(x, cy, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
