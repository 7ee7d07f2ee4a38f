/*
 * Draws two 1dp green horizontal lines that mark a square crop area as wide as the view and
 * centred vertically, and reports that area to an optional listener on every draw. onMeasure first
 * places the square 75dp from the top, and onDraw then recomputes it centred, so getCropRect
 * returns the centred square only after a draw.
 */
package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class CropRECT extends View{
    private Rect rect = new Rect();
    private Paint paint;
    private DisplayMetrics outMetrics;

    public CropRECT(Context context) {
        super(context);
        init(context);
    }

    public CropRECT(Context context, AttributeSet attrs) {
        super(context, attrs);
        // outMetrics and paint are created in every constructor, and onMeasure and onDraw both
        // read them.
        init(context);
    }

    private void init(Context context) {
        WindowManager wm = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        Display defaultDisplay = wm.getDefaultDisplay();
        outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        paint = new Paint();
    }

    public CropRECT(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private OnRectFinishListener mRectListemer;

    public void setOnRectFinishListener(OnRectFinishListener listener) {
        mRectListemer = listener;
    }

    @Override
    protected void onDraw( Canvas canvas) {
        super.onDraw(canvas);
        // Example: a view 600 wide and 1000 high gives a top of (1000-600)/2 = 200 and a bottom of
        // 800; a view wider than it is tall gives a negative top.
        int rectHeightTop = (this.getMeasuredHeight()-this.getMeasuredWidth())/2;
        int rectHeightBottom = rectHeightTop + this.getMeasuredWidth();

        rect.set(0, rectHeightTop, this.getMeasuredWidth(), rectHeightBottom);
        // Called on every draw, so the listener may receive the same square many times.
        if (mRectListemer != null) {
            mRectListemer.onFinish(rect.left, rect.top, rect.right, rect.bottom);
        }

        paint.setColor(0xff007f00);
        // The stroke is 1dp, converted with the screen density read in init.
        paint.setStrokeWidth(1*outMetrics.density);
        canvas.drawLine(0, rect.top, this.getMeasuredWidth(), rect.top, paint);
        canvas.drawLine(0, rect.bottom, this.getMeasuredWidth(), rect.bottom, paint);

    }

    /**
     * Returns the Rect this view keeps rewriting, not a copy, and null after detach until the next
     * attach.
     */
    public Rect getCropRect() {
        return rect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        rect.set(0, (int)(outMetrics.density*75), this.getMeasuredWidth(), this.getMeasuredWidth()+(int)(outMetrics.density*75));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rect == null) {
            rect = new Rect();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropped on detach and recreated in onAttachedToWindow.
        rect = null;
        System.gc();
    }

    public interface OnRectFinishListener {
        public void onFinish(int x1,int y1, int x2,int y2);
    }
}
