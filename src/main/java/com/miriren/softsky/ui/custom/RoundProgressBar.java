/*
 * Draws progress as a ring: a grey track, an arc of mProgress / mMax starting at the top, and the
 * percentage in the middle. The setters clamp their values and use postInvalidate, which may be
 * called from a thread other than the UI thread.
 */
package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress as a ring: a grey circle, a green arc for progress / max from the top clockwise, and
 * the percentage in the middle.
 */
public class RoundProgressBar extends View {

    private int mMax = 100;
    private int mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 0, and progress is lowered so it never exceeds the new max.
        mMax = max < 0 ? 0 : max;
        if (mProgress > mMax) mProgress = mMax;
        postInvalidate();
    }

    /** Clamped to 0..max. */
    public synchronized void setProgress(int progress) {
        if (progress < 0) progress = 0;
        if (progress > mMax) progress = mMax;
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 48dp square is asked for, unless the parent's spec says otherwise.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fits the smaller of the padded width and height and is centred in the padded
        // area.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is a twelfth of the side but at least 2px, and the radius is pulled in by
        // half a stroke so the ring stays inside; a side of 96 gives a stroke of 8 and a radius of
        // 44.
        float stroke = Math.max(2, size / 12f);
        float radius = size / 2f - stroke / 2f;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xffdddddd);
        canvas.drawCircle(cx, cy, radius, mPaint);

        // A max of 0 shows as 0% instead of dividing by zero. The arc starts at -90 degrees (the
        // top) and sweeps clockwise, so 30 of 120 gives 0.25, a 90 degree sweep.
        float fraction = mMax > 0 ? (float) mProgress / mMax : 0f;
        mPaint.setColor(0xff0ed41a);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mOval, -90, 360 * fraction, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(0xff333333);
        mPaint.setTextSize(size / 4f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The percentage is truncated, so 0.999 shows as 99%.
        String text = (int) (fraction * 100) + "%";
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, mPaint);
    }
}
