/*
 * Draws up to mVisibleItems texts from an ArrayWheelAdapter around mCurrent, shifted by mOffset,
 * and handles touch itself. During a drag the finger movement is added to mOffset, and
 * normalizeOffset trades whole row heights of offset for steps of mCurrent. Listeners therefore
 * hear each step while the finger is still down. On release, settle animates the leftover offset
 * back to zero without changing the item. setCurrentItem and taps change mCurrent directly, and
 * every change passes through changeCurrent, which clamps the index and notifies only on a real
 * change.
 */
package com.miriren.softsky.ui.custom.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.miriren.softsky.ui.custom.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the current item sits in the middle between two lines, with its
 * neighbours above and below in grey. Dragging turns it (listeners hear each change of the
 * current item), letting go settles on the nearest item, a tap on a neighbour turns to it.
 */
public class WheelView extends View {

    /**
     * Null until setViewAdapter; while it is null or empty only the lines are drawn and touches
     * are not handled.
     */
    private ArrayWheelAdapter<?> mAdapter;
    private int mCurrent;
    private int mVisibleItems = 5;
    /** How far the items are drawn below their resting place, in pixels. */
    private float mOffset;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height, 2.4 times the 16 sp text size; measuring, drawing, taps and drag steps all use
     * it.
     */
    private final int mItemHeight;
    /**
     * Distance a finger must move before a touch counts as a drag instead of a tap.
     */
    private final int mTouchSlop;

    private float mLastY;
    private float mDownY;
    private boolean mDragging;
    /**
     * Offset animation started by settle; a new touch or setCurrentItem cancels it so it stops
     * writing mOffset.
     */
    private ValueAnimator mSettle;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (textSize * 2.4f);
        mLinePaint.setColor(0xff0ed41a);
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        int count = getItemsCount();
        // Keeps the index inside the new items without telling anyone; the caller usually picks
        // the item next.
        if (mCurrent >= count) mCurrent = Math.max(0, count - 1);
        // Any part-way offset is dropped so the new items start at rest.
        mOffset = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    /** Turns to the item (clamped to the items there are); listeners hear it if it changed. */
    public void setCurrentItem(int index) {
        // A running settle would keep writing mOffset, so it is stopped before the offset is
        // zeroed.
        if (mSettle != null) mSettle.cancel();
        mOffset = 0;
        changeCurrent(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        if (listener != null && !mChangingListeners.contains(listener)) {
            mChangingListeners.add(listener);
        }
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private void changeCurrent(int index) {
        int count = getItemsCount();
        // With no items the index is left alone and nobody is told.
        if (count == 0) return;
        if (index < 0) index = 0;
        if (index >= count) index = count - 1;
        if (index == mCurrent) return;
        int old = mCurrent;
        mCurrent = index;
        // Listeners are called from a copy, so one that adds a listener during onChanged doesn't
        // break the loop.
        for (OnWheelChangedListener l : new ArrayList<>(mChangingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If 16 sp is 32 px, rows are 76 px, and 5 visible items want 380 px plus padding; the
        // width defaults to 80 dp.
        int h = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        int w = (int) (80 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float cx = getWidth() / 2f;
        int count = getItemsCount();
        // One extra row is drawn on each side, so an item sliding in during a drag appears before
        // it is fully inside; with 5 visible items, rows -3 to 3 are drawn.
        int half = mVisibleItems / 2 + 1;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so this moves the baseline down by half the text height and centres
        // the glyphs on y.
        float baseShift = -(fm.ascent + fm.descent) / 2f;
        for (int i = -half; i <= half; i++) {
            int index = mCurrent + i;
            if (index < 0 || index >= count) continue;
            CharSequence text = mAdapter.getItemText(index);
            if (text == null) continue;
            float y = centerY + i * mItemHeight + mOffset;
            float distance = Math.abs(y - centerY) / mItemHeight;
            // The middle item gets the dark colour only while it lies within half a row of the
            // centre.
            if (i == 0 && Math.abs(mOffset) < mItemHeight / 2f) {
                mTextPaint.setColor(0xff333333);
            } else {
                // Fades with distance in rows: alpha 150 at one row, 100 at two, never below 60.
                int alpha = (int) Math.max(60, 200 - distance * 50);
                mTextPaint.setColor((alpha << 24) | 0x777777);
            }
            canvas.drawText(text.toString(), cx, y + baseShift, mTextPaint);
        }
        float top = centerY - mItemHeight / 2f;
        float bottom = centerY + mItemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSettle != null) mSettle.cancel();
                mLastY = mDownY = event.getY();
                mDragging = false;
                // Keeps scrolling parents from taking over the gesture once the finger is down on
                // the wheel.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Until the finger moves past the touch slop the gesture counts as a tap, and
                // movement is not applied.
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    // Moving down makes mOffset positive, which draws the items lower and brings
                    // the item above toward the middle.
                    mOffset += y - mLastY;
                    normalizeOffset();
                    invalidate();
                }
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // A tap on a row above or below the middle turns to that row.
                    float centerY = getHeight() / 2f;
                    // With 100 px rows, a tap 160 px below the centre rounds to 2 and moves two
                    // items on. Taps within half a row of the centre do nothing, and changeCurrent
                    // clamps steps past the ends.
                    int rows = Math.round((event.getY() - centerY) / mItemHeight);
                    if (rows != 0) changeCurrent(mCurrent + rows);
                    mOffset = 0;
                    invalidate();
                } else {
                    // The item was already chosen during the drag; settle only removes the
                    // remaining offset.
                    settle();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is treated like a release after a drag.
                settle();
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the current item as the drag passes half an item, and holds the ends. */
    private void normalizeOffset() {
        float halfItem = mItemHeight / 2f;
        // With 100 px rows, an offset of 130 becomes -70 and the current item moves up by one. A
        // fast move can take several steps in one call.
        while (mOffset > halfItem && mCurrent > 0) {
            mOffset -= mItemHeight;
            changeCurrent(mCurrent - 1);
        }
        while (mOffset < -halfItem && mCurrent < getItemsCount() - 1) {
            mOffset += mItemHeight;
            changeCurrent(mCurrent + 1);
        }
        // At the first or last item the loops stop, so the offset is held at half a row and the
        // wheel can't turn past the end.
        if (mOffset > halfItem) mOffset = halfItem;
        if (mOffset < -halfItem) mOffset = -halfItem;
    }

    /** Slides the current item back into the middle. */
    private void settle() {
        // Nothing to animate when already at rest.
        if (mOffset == 0) return;
        mSettle = ValueAnimator.ofFloat(mOffset, 0f);
        mSettle.setDuration(150);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame only stores the offset and redraws; mCurrent is not touched.
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSettle.start();
    }
}
