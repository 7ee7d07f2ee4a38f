/*
 * Clips the ImageView's normal drawing to a circle inside the padded content box, then strokes a
 * ring over its edge; the clip path and border paint are fields reused on each draw.
 */
package com.miriren.softsky.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView shown as a circle: the picture is cut to the largest centred circle and ringed
 * with a thin white border.
 */
public class CircleImageView extends ImageView {

    private final Path mClip = new Path();
    private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setColor(0xffffffff);
        // The stroke is one dp wide but never under 1 px, e.g. 3 px at density 3.
        mBorder.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = Math.min(w, h) / 2f;
        mClip.reset();
        mClip.addCircle(cx, cy, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // The ring is drawn after the restore, so the clip does not cut it, and it is inset by
        // half the stroke so the whole stroke lies within the radius; e.g. radius 50 with a 2 px
        // stroke draws at 49.
        canvas.drawCircle(cx, cy, radius - mBorder.getStrokeWidth() / 2f, mBorder);
    }
}
