package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar SwipeLayout shows as its pull-down header and as the list's "load more" footer: a
 * small spinner and a line of text. drag() follows the pull, start() spins while loading, stop()
 * halts the spinner, reset() puts back the resting text (the one given to setText, else
 * "加载更多"). Once setText has given a resting text (the list's end), start() no longer shows
 * loading.
 */
public class SwipeRefreshBar extends LinearLayout {

    private static final String TEXT_IDLE = "加载更多";
    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "释放立即刷新";
    private static final String TEXT_LOADING = "正在加载...";

    private final Spinner mSpinner;
    private final TextView mText;
    private String mRestText = TEXT_IDLE;
    /** A resting text was given (e.g. the list's end): loading no longer shows. */
    private boolean mFixedText;
    private boolean mStarted;

    public SwipeRefreshBar(Context context) {
        this(context, null);
    }

    public SwipeRefreshBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int height = dp(48);
        setMinimumHeight(height);

        mSpinner = new Spinner(context);
        LayoutParams lp = new LayoutParams(dp(18), dp(18));
        lp.rightMargin = dp(8);
        addView(mSpinner, lp);

        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mText.setTextColor(0xff666666);
        mText.setText(mRestText);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSpinner.setVisibility(GONE);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed height unless the parent fixes one, so the header's height (how far it must be
        // pulled) never depends on its text.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Loading: spinner turns, text says so (unless a resting text was given with setText). */
    public void start() {
        mStarted = true;
        if (mFixedText) return;
        mText.setText(TEXT_LOADING);
        mSpinner.setVisibility(VISIBLE);
        mSpinner.setSpinning(true);
    }

    /** True from start() until stop(). */
    public boolean isStart() {
        return mStarted;
    }

    /** Loading over: the spinner stops and hides. */
    public void stop() {
        mStarted = false;
        mSpinner.setSpinning(false);
        mSpinner.setVisibility(GONE);
    }

    /** Back to the resting text. */
    public void reset() {
        stop();
        mText.setText(mRestText);
    }

    /** Pulled by ratio of the refresh distance: the arc grows and the text says when to let go. */
    public void drag(float ratio) {
        if (ratio < 0) ratio = 0;
        mSpinner.setVisibility(VISIBLE);
        mSpinner.setSpinning(false);
        mSpinner.setSweep(Math.min(1f, ratio));
        mText.setText(ratio >= 1f ? TEXT_RELEASE : TEXT_PULL);
    }

    /** Shows this text now and keeps it as the resting text (e.g. "没有了" at the list's end). */
    public void setText(String text) {
        mRestText = text == null ? "" : text;
        mFixedText = true;
        mSpinner.setSpinning(false);
        mSpinner.setVisibility(GONE);
        mText.setText(mRestText);
    }

    /** The arc: grows with the pull, turns while loading. */
    private static class Spinner extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private boolean spinning;
        private float sweep = 0.75f;
        private float angle;

        Spinner(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xff0ed41a);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        void setSpinning(boolean spin) {
            spinning = spin;
            if (spin) sweep = 0.75f;
            invalidate();
        }

        void setSweep(float s) {
            sweep = s;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float stroke = Math.max(2, getWidth() / 9f);
            paint.setStrokeWidth(stroke);
            rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
            canvas.drawArc(rect, angle - 90, Math.max(10, 360 * sweep), false, paint);
            if (spinning && getWindowToken() != null && getVisibility() == VISIBLE) {
                angle = (angle + 12) % 360;
                postInvalidateDelayed(16);
            }
        }
    }
}
