/*
 * Defaults to 32 dp by 48 dp and draws a drop with one paint from three filled shapes: a top
 * circle, a bottom circle of half its radius, and a path joining the two with curved sides.
 */
package com.miriren.softsky.widget.view.refreshview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A water drop drawn for the pull-down header: a round top narrowing to a smaller round bottom,
 * filled in the theme colour, filling its content area.
 */
public class WaterDropView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public WaterDropView(Context context) {
        this(context, null);
    }

    public WaterDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xff0ed41a);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        // resolveSize lets an exact or smaller parent size override these defaults.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize((int) (size * 1.5f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;
        float cx = getPaddingLeft() + w / 2f;
        // A third of the height caps the top radius so both circles fit; e.g. 64 by 96 px gives
        // radius 32 and 16, with centres 32 and 80 px below the top padding.
        float topR = Math.min(w / 2f, h / 3f);
        float bottomR = topR / 2f;
        float topY = getPaddingTop() + topR;
        float bottomY = getPaddingTop() + h - bottomR;

        canvas.drawCircle(cx, topY, topR, mPaint);
        canvas.drawCircle(cx, bottomY, bottomR, mPaint);
        // The body between the two circles.
        mPath.reset();
        mPath.moveTo(cx - topR, topY);
        // Each side curves from the top circle's widest point down to the bottom circle, with its
        // control point halfway down at the bottom radius.
        mPath.quadTo(cx - bottomR, (topY + bottomY) / 2f, cx - bottomR, bottomY);
        mPath.lineTo(cx + bottomR, bottomY);
        mPath.quadTo(cx + bottomR, (topY + bottomY) / 2f, cx + topR, topY);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
