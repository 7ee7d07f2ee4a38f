/*
 * Draws a two-state switch itself and keeps its state in one flag. A click flips the flag through
 * setToggle and then reports the new value to the single listener, while direct calls to setToggle
 * change the look without any callback. Measuring asks for a fixed density-scaled size, and
 * drawing reads only the flag and the current bounds.
 */
package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob (green track and knob on the right
 * when on, grey and left when off). A tap flips it and tells the listener; setToggle sets it
 * without telling.
 */
public class Switch extends View {

    public interface OnSwitchChanged {
        void onChanged(boolean on);
    }

    private static final int COLOR_ON = 0xff0ed41a;
    private static final int COLOR_OFF = 0xffcccccc;

    private boolean mOn;
    private OnSwitchChanged mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before the listener runs, so onChanged receives the value
                // just set.
                setToggle(!mOn);
                if (mListener != null) {
                    mListener.onChanged(mOn);
                }
            }
        });
    }

    public void setToggle(boolean on) {
        mOn = on;
        // Mirrors the flag into the view's selected state, so state-list drawables can follow it
        // too.
        setSelected(on);
        invalidate();
    }

    public void setOnSwitchChanged(OnSwitchChanged listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48 by 28 dp plus padding; resolveSize keeps to an exact parent size and caps
        // the size at an at-most limit.
        int w = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float h = bottom - top;
        // Nothing is drawn when padding leaves no width or height.
        if (right - left <= 0 || h <= 0) return;
        float radius = h / 2f;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mOn ? COLOR_ON : COLOR_OFF);
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // With a 56 px tall track the inset is max(2, 4.48) = 4.48 and the knob radius 23.52. The
        // knob centre sits one track radius in from the chosen end, so the knob fills that round
        // end less the inset.
        float inset = Math.max(2, h * 0.08f);
        float knobRadius = radius - inset;
        float cx = mOn ? right - radius : left + radius;
        mPaint.setColor(0xffffffff);
        canvas.drawCircle(cx, top + radius, knobRadius, mPaint);
    }
}
