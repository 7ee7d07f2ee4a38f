package com.ralrobex.bzclean;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can turn its picture round its centre, about one turn every two seconds.
 * stopRotate(true) keeps it turning, stopRotate(false) stops it where it is.
 */
public class RotateableView extends ImageView {

    private static final float DEGREES_PER_FRAME = 3f;

    private boolean mRotating;
    private float mAngle;

    public RotateableView(Context context) {
        super(context);
    }

    public RotateableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true: turn (from where it stands); false: stop. */
    public void stopRotate(boolean rotate) {
        mRotating = rotate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.rotate(mAngle, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mRotating && getWindowToken() != null && isShown()) {
            mAngle = (mAngle + DEGREES_PER_FRAME) % 360;
            postInvalidateDelayed(16);
        }
    }
}
