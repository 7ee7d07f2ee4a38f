package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs. Every child view (from the layout, or added later) is one tab, in child order.
 * Tapping a tab marks it selected (setSelected, so state-list backgrounds and colours show it),
 * un-marks the others and tells the listener. Selecting in code does not tell the listener.
 */
public class MyTabHost extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelect(View v, int position);
    }

    private OnTabSelectedListener mListener;
    private int mSelected = -1;

    private final OnClickListener mTabClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = indexOfChild(v);
            if (position < 0) return;
            select(position);
            if (mListener != null) {
                mListener.onTabSelect(v, position);
            }
        }
    };

    public MyTabHost(Context context) {
        super(context);
        init();
    }

    public MyTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (getOrientation() != VERTICAL) {
            setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setClickable(true);
        child.setOnClickListener(mTabClick);
        if (mSelected < 0 && getChildCount() == 1) {
            // The first tab starts selected.
            select(0);
        } else {
            child.setSelected(indexOfChild(child) == mSelected);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /** Marks the tab at position selected; out of range does nothing. The listener is not told. */
    public void setTabSelect(int position) {
        select(position);
    }

    /** Same as setTabSelect: keeps this row in step with another one without telling anybody. */
    public void setTabSelectN(int position) {
        select(position);
    }

    private void select(int position) {
        if (position < 0 || position >= getChildCount()) return;
        mSelected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
