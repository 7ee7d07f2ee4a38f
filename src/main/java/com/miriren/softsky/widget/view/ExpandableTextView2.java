package com.miriren.softsky.widget.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A block of text that shows its first lines with a "展开全文" line under it when there is more;
 * tapping the text or that line opens the whole text ("收起" closes it again). Short text shows
 * whole with no such line.
 */
public class ExpandableTextView2 extends LinearLayout {

    private static final int COLLAPSED_LINES = 4;

    private final TextView mContent;
    private final TextView mToggle;
    private boolean mCollapsed = true;

    public ExpandableTextView2(Context context) {
        this(context, null);
    }

    public ExpandableTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mContent = new TextView(context);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContent.setTextColor(0xff666666);
        mContent.setLineSpacing(0, 1.2f);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mToggle = new TextView(context);
        mToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mToggle.setTextColor(0xff0ed41a);
        mToggle.setGravity(Gravity.RIGHT);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        mToggle.setPadding(0, pad, 0, pad);
        mToggle.setVisibility(GONE);
        addView(mToggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        OnClickListener toggle = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mToggle.getVisibility() != VISIBLE) return;
                mCollapsed = !mCollapsed;
                requestLayout();
            }
        };
        mContent.setOnClickListener(toggle);
        mToggle.setOnClickListener(toggle);
    }

    /** New text starts collapsed. */
    public void setText(CharSequence text) {
        mCollapsed = true;
        mContent.setText(text);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whether the text runs past the collapsed lines at this width decides the rest. Each
        // view is changed only when it differs, so measuring again changes nothing.
        boolean longer = false;
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                - mContent.getPaddingLeft() - mContent.getPaddingRight();
        if (width > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && mContent.getText().length() > 0) {
            StaticLayout layout = new StaticLayout(mContent.getText(), mContent.getPaint(), width,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            longer = layout.getLineCount() > COLLAPSED_LINES;
        }
        int lines = longer && mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE;
        if (mContent.getMaxLines() != lines) {
            mContent.setMaxLines(lines);
        }
        int visibility = longer ? VISIBLE : GONE;
        if (mToggle.getVisibility() != visibility) {
            mToggle.setVisibility(visibility);
        }
        String label = mCollapsed ? "展开全文 ▼" : "收起 ▲";
        if (!label.contentEquals(mToggle.getText())) {
            mToggle.setText(label);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
