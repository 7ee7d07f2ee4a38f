/*
 * Builds one child per adapter item up front and lays a window of them out along the chosen axis,
 * starting at child mFirst and wrapping past the end. Auto scroll is a posted Runnable that fires
 * every INTERVAL ms while the view is attached, its window is visible and it has more than one
 * child. The Runnable runs a ValueAnimator that moves mShift from 0 to 1, and each frame lays the
 * children out further along. When the animation ends, mFirst advances and the next step is
 * posted. Sliding happens only when there are more children than fit, which depends on mItemSize
 * from measuring. Adapter changes rebuild every child and restart the cycle.
 */
package com.miriren.softsky.ui.custom.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A ticker: the adapter's item views in a row (or column), as many as fit, which with auto scroll
 * on move on by one item every few seconds and wrap around to the first. With wrap_content along
 * the scroll direction it is one item long. The items keep their own click handling.
 */
public class ScrollPager extends ViewGroup {

    public enum Orientation {
        horizontal, vertical
    }

    /**
     * Pause between slides and length of each slide, both in milliseconds.
     */
    private static final long INTERVAL = 3000;
    private static final long SLIDE = 400;

    private Orientation mOrientation = Orientation.horizontal;
    private ListAdapter mAdapter;
    private boolean mAutoScroll;
    /**
     * Index of the child placed at the start of the row; wraps modulo the child count.
     */
    private int mFirst;
    /** Fraction of one item the row has moved on towards the next. */
    private float mShift;
    /**
     * Largest child size along the scroll direction, set by onMeasure; each item is given this
     * much room.
     */
    private int mItemSize;
    private ValueAnimator mSlide;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            slideToNext();
        }
    };

    public ScrollPager(Context context) {
        super(context);
    }

    public ScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation == null ? Orientation.horizontal : orientation;
        requestLayout();
    }

    public void setAutoScroll(boolean autoScroll) {
        mAutoScroll = autoScroll;
        schedule();
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            // Registered so data changes rebuild the children; the previous adapter was
            // unregistered above, so it no longer does.
            adapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    private void rebuild() {
        // A running slide is cancelled and the shift reset, since the children it was moving are
        // about to be replaced.
        if (mSlide != null) mSlide.cancel();
        mShift = 0;
        removeAllViews();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Each item view is made fresh, with no convertView, and all are kept as children
                // even if only a few fit. Null views are skipped, so a child index may differ from
                // the adapter position.
                View item = mAdapter.getView(i, null, this);
                if (item != null) {
                    addView(item);
                }
            }
        }
        // Keeps the start index valid when the item count shrinks; with no children it becomes 0.
        if (mFirst >= getChildCount()) mFirst = 0;
        requestLayout();
        schedule();
    }

    private boolean vertical() {
        return mOrientation == Orientation.vertical;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Used for item views that come without layout params, which then fill the cross axis. The
        // orientation is read as each item is added, so setOrientation leaves existing children's
        // params alone until the next rebuild.
        return vertical()
                ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int maxAcross = 0;
        mItemSize = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (vertical()) {
                // Across the scroll direction a child gets the exact inner size whenever the
                // parent gives a bound, and a free choice otherwise; along the scroll direction it
                // always chooses freely.
                int cw = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        : MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - padH), MeasureSpec.EXACTLY);
                child.measure(cw, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mItemSize = Math.max(mItemSize, child.getMeasuredHeight());
                maxAcross = Math.max(maxAcross, child.getMeasuredWidth());
            } else {
                int ch = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        : MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - padV), MeasureSpec.EXACTLY);
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), ch);
                mItemSize = Math.max(mItemSize, child.getMeasuredWidth());
                maxAcross = Math.max(maxAcross, child.getMeasuredHeight());
            }
        }
        int w, h;
        if (vertical()) {
            w = resolveSize(maxAcross + padH, widthMeasureSpec);
            // Along the scroll direction an exact spec is used as given. Otherwise the wanted size
            // is one item plus padding, capped by an at-most spec.
            h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightSize
                    : resolveSize(mItemSize + padV, heightMeasureSpec);
        } else {
            h = resolveSize(maxAcross + padV, heightMeasureSpec);
            w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthSize
                    : resolveSize(mItemSize + padH, widthMeasureSpec);
        }
        setMeasuredDimension(w, h);
    }

    /** How many items fit in the view. */
    private int visibleCount() {
        // Before measuring, or with zero-size items, every child counts as visible, so canScroll
        // is false.
        if (mItemSize <= 0) return getChildCount();
        int room = vertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        // Counts whole items only: with 350 px of room and 100 px items, 3 fit. At least 1 is
        // reported even when an item is bigger than the room.
        return Math.max(1, room / mItemSize);
    }

    private boolean canScroll() {
        return getChildCount() > visibleCount();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) return;
        boolean scrolls = canScroll();
        // Two extra children are placed past the visible ones, so the slots at the ends stay
        // filled while the row is part-way through a slide.
        int shown = scrolls ? Math.min(count, visibleCount() + 2) : count;
        int start = scrolls ? mFirst : 0;
        float shift = scrolls ? mShift : 0;
        // Everything not on show is laid out empty.
        for (int i = 0; i < count; i++) {
            // Children outside the window are collapsed to an empty rectangle so they draw
            // nothing; the visible ones are laid out again below.
            getChildAt(i).layout(0, 0, 0, 0);
        }
        for (int k = 0; k < shown; k++) {
            View child = getChildAt((start + k) % count);
            // Example with 100 px items, 5 children, mFirst 4 and mShift 0.5: child 4 lands at
            // -50, child 0 at 50, child 1 at 150, and so on up to child 3 at 350, each plus the
            // padding.
            int offset = (int) ((k - shift) * mItemSize);
            if (vertical()) {
                int top = getPaddingTop() + offset;
                child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
                        top + child.getMeasuredHeight());
            } else {
                int left = getPaddingLeft() + offset;
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }

    private void schedule() {
        // Any pending step is removed first, so repeated calls leave at most one queued.
        removeCallbacks(mNext);
        // Nothing is posted while detached, while the window is hidden or with fewer than two
        // items. Attach and window-visibility changes call back in here.
        if (mAutoScroll && getWindowToken() != null && getWindowVisibility() == VISIBLE
                && getChildCount() > 1) {
            postDelayed(mNext, INTERVAL);
        }
    }

    private void slideToNext() {
        // When everything fits there is nothing to slide, but the check is repeated after the next
        // interval in case the size or the items change.
        if (!canScroll()) {
            schedule();
            return;
        }
        mSlide = ValueAnimator.ofFloat(0f, 1f);
        mSlide.setDuration(SLIDE);
        mSlide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the row by the animated fraction; requestLayout makes onLayout
                // place the children at the new offset.
                mShift = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        mSlide.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel as well, so this flag
            // stops a cancelled slide from advancing mFirst.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || getChildCount() == 0) return;
                // At the end the row sits one item further on. Advancing mFirst by one and
                // resetting mShift to 0 gives the same positions, and then the next slide is
                // scheduled.
                mFirst = (mFirst + 1) % getChildCount();
                mShift = 0;
                requestLayout();
                schedule();
            }
        });
        mSlide.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both the pending step and a running slide stop on detach; the cancel flag keeps the
        // slide from advancing.
        removeCallbacks(mNext);
        if (mSlide != null) mSlide.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        schedule();
    }
}
