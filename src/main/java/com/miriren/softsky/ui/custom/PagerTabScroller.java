package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab row over a ViewPager: each child is the tab of the page with the same index (children
 * from the layout, or added with addTab / addTextTab). A tap turns the pager to that page; a line
 * under the current tab follows the pager while it scrolls. The current tab is selected
 * (setSelected), and text tabs made here take the highlight colour.
 */
public class PagerTabScroller extends LinearLayout {

    private static final int HIGHLIGHT = 0xff0ed41a;

    private ViewPager mViewPager;
    private int mCurrent;
    private int mScrollPosition;
    private float mScrollOffset;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mLineHeight;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mScrollPosition = position;
            mScrollOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    private final OnClickListener mTabClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = indexOfChild(v);
            if (index < 0) return;
            if (mViewPager != null && mViewPager.getAdapter() != null
                    && index < mViewPager.getAdapter().getCount()) {
                mViewPager.setCurrentItem(index);
            } else {
                select(index);
            }
        }
    };

    public PagerTabScroller(Context context) {
        this(context, null);
    }

    public PagerTabScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        mPaint.setColor(HIGHLIGHT);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(mTabClick);
        int index = indexOfChild(child);
        child.setSelected(index == mCurrent);
        if (child instanceof TextView && child.getTag() instanceof TabColor) {
            ((TextView) child).setTextColor(index == mCurrent ? HIGHLIGHT : ((TabColor) child.getTag()).color);
        }
    }

    /** Binds to the pager: follows its page changes and starts on its current page. */
    public void setViewpager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
            mScrollPosition = viewPager.getCurrentItem();
            mScrollOffset = 0;
            select(viewPager.getCurrentItem());
        }
    }

    /** Adds a tab; it shares the row's width equally with the others. */
    public void addTab(View view) {
        if (view == null) return;
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** Adds a centred text tab: text size in sp, colour when not current. */
    public void addTextTab(String text, int textSize, int textColor) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tab.setSingleLine(true);
        tab.setTag(new TabColor(textColor));
        tab.setTextColor(textColor);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        tab.setPadding(0, pad, 0, pad);
        addTab(tab);
    }

    /** Index of the current tab (the pager's page). */
    public int getCurrentPosition() {
        return mCurrent;
    }

    private void select(int position) {
        mCurrent = position;
        mScrollPosition = position;
        mScrollOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == position);
            if (child instanceof TextView && child.getTag() instanceof TabColor) {
                ((TextView) child).setTextColor(i == position ? HIGHLIGHT : ((TabColor) child.getTag()).color);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (count == 0 || mScrollPosition < 0 || mScrollPosition >= count) return;
        View tab = getChildAt(mScrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (mScrollOffset > 0 && mScrollPosition + 1 < count) {
            View next = getChildAt(mScrollPosition + 1);
            left += (next.getLeft() - left) * mScrollOffset;
            right += (next.getRight() - right) * mScrollOffset;
        }
        // The line covers the middle 60% of the tab.
        float inset = (right - left) * 0.2f;
        canvas.drawRect(left + inset, getHeight() - mLineHeight, right - inset, getHeight(), mPaint);
    }

    /** The colour a text tab made here has when it is not current. */
    private static class TabColor {
        final int color;

        TabColor(int color) {
            this.color = color;
        }
    }
}
