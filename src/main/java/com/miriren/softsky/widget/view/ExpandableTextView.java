package com.miriren.softsky.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows its first lines only until toggled open; toggle() switches between that
 * and the whole text (the button doing it lives outside), and the listener hears each switch once
 * the new size is laid out.
 */
public class ExpandableTextView extends TextView {

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private static final int COLLAPSED_LINES = 2;

    private boolean mCollapsed = true;
    private OnExpandStateChangeListener mListener;

    public ExpandableTextView(Context context) {
        super(context);
        setMaxLines(COLLAPSED_LINES);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
    }

    public boolean isCollapsed() {
        return mCollapsed;
    }

    public void toggle() {
        mCollapsed = !mCollapsed;
        setMaxLines(mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onExpandStateChanged(ExpandableTextView.this, !mCollapsed);
                }
            }
        });
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }
}
