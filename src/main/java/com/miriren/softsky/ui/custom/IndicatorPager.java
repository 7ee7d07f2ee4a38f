/*
 * Draws a row of page dots, right-aligned along the bottom edge of the view, with one dot
 * highlighted for the current page. Dot size and gap are given in dp and converted with the screen
 * density in init. The setters store the new value and redraw.
 */
package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class IndicatorPager extends View {
	/**
	 * Values in dp. At density 2.0 they become a 12 px diameter and an 8 px gap.
	 */
	private final float DEFAULTSIZE = 6, DEFAULTMARGIN = 4;
	private float size;
	private float margin;
	private int mMax = 3, mCurrent = 0;
	private Paint mPaint_nor;
	private Paint mPaint_hi;
	private DisplayMetrics outMetrics;

	public IndicatorPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IndicatorPager(Context context) {
		super(context);
		init(context);
	}

	public IndicatorPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		mPaint_nor = new Paint();
		mPaint_nor.setAntiAlias(true);
		// Unselected dots are white with alpha 0x44; the selected dot is opaque white.
		mPaint_nor.setARGB(0x44, 255, 255, 255);
		mPaint_hi = new Paint();
		mPaint_hi.setAntiAlias(true);
		mPaint_hi.setARGB(255, 255, 255, 255);
		size=DEFAULTSIZE*outMetrics.density;
		margin=DEFAULTMARGIN*outMetrics.density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The dot centres sit one diameter above the bottom edge, so each dot's lowest point is
		// half a diameter up.
		float y = getMeasuredHeight()- size;
		for (int i = 0; i < mMax; i++) {
			// Dot i is counted from the right. With width 100, size 12 and margin 8, dot 0 is
			// centred at x 94 and dot 1 at x 74.
			float x = getMeasuredWidth()- size/2 - i * (size + margin);
			// mMax - i - 1 turns the right-to-left loop index into a left-to-right page index. The
			// modulo wraps larger positions: with 3 dots, position 4 lights dot 1. With mMax 0 the
			// loop never runs, so no modulo is taken. A negative position lights no dot.
			if (mMax - i - 1 == mCurrent % mMax) {
				canvas.drawCircle(x, y, size/ 2,
						mPaint_hi);
			} else {
				canvas.drawCircle(x, y, size/ 2,
						mPaint_nor);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setCurrent(int position) {
		mCurrent = position;
		invalidate();
	}

	public void setMax(int max) {
		mMax = max;
		invalidate();
	}
}
