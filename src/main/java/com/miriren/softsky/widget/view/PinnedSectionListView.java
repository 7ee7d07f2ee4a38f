/*
 * Recomputes the current section on every scroll callback and draws a detached copy of that
 * section's row over the list. updatePinned picks the section, builds and measures the copy
 * through the adapter, and works out a push-up shift. dispatchDraw paints the copy at pinMarginTop
 * plus that shift, and dispatchTouchEvent routes taps inside it to the copy's own views. The copy,
 * its position and its shift are shared state; dropPinned clears them whenever the adapter, its
 * data or the margin changes. The internal scroll listener must stay installed, so
 * setOnScrollListener keeps it and stores any other listener aside.
 */
package com.miriren.softsky.widget.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows (rows of a view type the adapter calls pinned) stay in sight: once
 * the current section's row scrolls above the pin line (pinMarginTop from the top), a copy of it
 * is drawn on that line, pushed up by the next section as it arrives. Taps on the copy reach its
 * clickable views. Scroll events go to the delegate listener and to any listener set the usual
 * way.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter that says which of its view types are section rows. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Both listeners receive each callback the internal listener gets, the delegate first.
     */
    private OnScrollListener mDelegateListener;
    private OnScrollListener mOuterListener;
    private int mPinMarginTop;

    /**
     * Copy of the current section row, built by the adapter with no recycled view and drawn by
     * hand; null when nothing is pinned.
     */
    private View mPinned;
    private int mPinnedPosition = -1;
    /**
     * Zero or negative: how far the next section has pushed the copy above the pin line.
     */
    private int mPinnedShift;

    /**
     * View that took the current gesture's ACTION_DOWN on the copy; while non-null, this list
     * consumes the rest of that gesture.
     */
    private View mTouchTarget;
    /**
     * The adapter the data observer is registered on, remembered so it can be unregistered when
     * the adapter is replaced.
     */
    private ListAdapter mObserved;

    private final OnScrollListener mInternalListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateListener != null) mDelegateListener.onScrollStateChanged(view, scrollState);
            if (mOuterListener != null) mOuterListener.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The pinned copy is recomputed at each scroll step before the event is passed on.
            updatePinned(firstVisibleItem, visibleItemCount);
            if (mDelegateListener != null) {
                mDelegateListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if (mOuterListener != null) {
                mOuterListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A data change may move or alter the section row, so the copy is discarded; the next
            // scroll step rebuilds it.
            dropPinned();
        }

        @Override
        public void onInvalidated() {
            dropPinned();
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        // Installs the internal listener as the list's real scroll listener; every other listener
        // is chained through it.
        super.setOnScrollListener(mInternalListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(mInternalListener);
    }

    /** Distance from the list's top at which section rows stay. */
    public void setPinMarginTop(int marginTop) {
        mPinMarginTop = marginTop;
        dropPinned();
    }

    /** The listener this list reports its scrolling to, besides any set with setOnScrollListener. */
    public void setDelegateOnScrollListener(OnScrollListener listener) {
        mDelegateListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only the internal listener reaches ListView; any other listener replaces the outer one,
        // and null clears it.
        if (listener == mInternalListener) {
            super.setOnScrollListener(listener);
        } else {
            mOuterListener = listener;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mObserved != null) {
            mObserved.unregisterDataSetObserver(mDataObserver);
        }
        mObserved = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        // The old copy came from the previous adapter, so it is dropped along with the change.
        dropPinned();
        super.setAdapter(adapter);
    }

    /**
     * The first position in [firstVisibleItem, firstVisibleItem + visibleItemCount) that is a
     * section row, or -1.
     */
    public int findFirstVisibleSectionPosition(int firstVisibleItem, int visibleItemCount) {
        // The count bound cuts short a range that runs past the end; e.g. first 8 with 5 visible
        // on 10 items checks only 8 and 9.
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        int end = Math.min(firstVisibleItem + visibleItemCount, count);
        for (int p = Math.max(0, firstVisibleItem); p < end; p++) {
            if (isSection(p)) return p;
        }
        return -1;
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // When the list has header or footer views, getAdapter returns a wrapper, and the
        // pinned-type check needs the adapter inside it.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isSection(int position) {
        ListAdapter adapter = getAdapter();
        PinnedSectionListAdapter pinned = pinnedAdapter();
        if (adapter == null || pinned == null || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        // Header and footer rows report a negative view type through the wrapper, so they are
        // never sections.
        return type >= 0 && pinned.isItemViewTypePinned(type);
    }

    private void dropPinned() {
        mPinned = null;
        mPinnedPosition = -1;
        mPinnedShift = 0;
        mTouchTarget = null;
        // Redraws so that a copy already painted disappears.
        invalidate();
    }

    private void updatePinned(int first, int visibleCount) {
        if (getAdapter() == null || visibleCount == 0) {
            if (mPinned != null) dropPinned();
            return;
        }
        int section = -1;
        // Walks back from the first visible row to the nearest section at or above it; e.g. with
        // sections at 0 and 6 and first row 9, section is 6.
        for (int p = first; p >= 0; p--) {
            if (isSection(p)) {
                section = p;
                break;
            }
        }
        if (section < 0) {
            if (mPinned != null) dropPinned();
            return;
        }
        // When the section row is itself on screen, the copy is needed only once that row's top
        // passes above the pin line.
        if (section >= first) {
            View row = getChildAt(section - first);
            if (row != null && row.getTop() >= mPinMarginTop) {
                // The section row itself is still below the pin line.
                if (mPinned != null) dropPinned();
                return;
            }
        }
        // The copy is rebuilt only when the section changes, so scrolling within one section
        // reuses the measured view.
        if (mPinned == null || mPinnedPosition != section) {
            View view = getAdapter().getView(section, null, this);
            if (view == null) return;
            measurePinned(view);
            mPinned = view;
            mPinnedPosition = section;
        }
        // The next section row pushes the pinned copy up as it reaches it.
        mPinnedShift = 0;
        // Searches the visible rows after the section; e.g. first 3, 10 visible and section 5
        // gives a count of 7, rows 6 through 12. The backward walk found no section between the
        // section and the first row, so any hit is on screen.
        int next = findFirstVisibleSectionPosition(section + 1, first + visibleCount - section - 1);
        if (next > 0) {
            View nextRow = getChildAt(next - first);
            if (nextRow != null) {
                // Once the next row's top rises above the copy's bottom, the shift is their
                // difference; e.g. margin 0, a copy 40 px tall and the next row at 25 give shift
                // -15, so the copy spans -15 to 25 and meets that row.
                int limit = mPinMarginTop + mPinned.getHeight();
                if (nextRow.getTop() < limit) {
                    mPinnedShift = nextRow.getTop() - limit;
                }
            }
        }
        invalidate();
    }

    private void measurePinned(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Width fills the list's padded width exactly; height is the row's fixed layout height
        // when it has one, otherwise whatever the view asks for.
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // The copy has no parent to place it, so it is laid out at the origin and dispatchDraw
        // moves the canvas instead.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The copy's width follows the list's, so a resize measures it again.
        if (mPinned != null) measurePinned(mPinned);
    }

    private int pinnedTop() {
        return mPinMarginTop + mPinnedShift;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinned == null) return;
        int save = canvas.save();
        // Drawn after the children so it sits above them; the clip keeps it within its own bounds.
        canvas.translate(getPaddingLeft(), pinnedTop());
        canvas.clipRect(0, 0, mPinned.getWidth(), mPinned.getHeight());
        mPinned.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Turns touch coordinates into the copy's own space, matching the translate in
        // dispatchDraw.
        float x = ev.getX() - getPaddingLeft();
        float y = ev.getY() - pinnedTop();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchTarget = null;
            if (mPinned != null && x >= 0 && y >= 0 && x < mPinned.getWidth() && y < mPinned.getHeight()) {
                mTouchTarget = findClickable(mPinned, x, y);
                if (mTouchTarget == null) mTouchTarget = mPinned;
                // Consuming the down keeps the rows from seeing a gesture that started on the
                // copy; a spot with no clickable view still targets the copy itself.
                return true;
            }
        } else if (mTouchTarget != null) {
            if (action == MotionEvent.ACTION_UP) {
                View target = mTouchTarget;
                mTouchTarget = null;
                // The click fires only if the finger lifts over the same view it went down on.
                View now = mPinned == null ? null : findClickable(mPinned, x, y);
                // The copy is not attached to a window, so its click is run directly.
                if (now == target && target.isClickable()) {
                    target.performClick();
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                mTouchTarget = null;
            }
            // Moves and the rest of the gesture stay with the copy and never scroll the list.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The deepest clickable view under (x, y), given in the coordinates of view. */
    private static View findClickable(View view, float x, float y) {
        if (view.getVisibility() != VISIBLE) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are checked last to first so the one drawn on top wins; a hit child with
            // nothing clickable inside lets earlier siblings, and then the group itself, be tried.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x - child.getLeft();
                float cy = y - child.getTop();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    View found = findClickable(child, cx, cy);
                    if (found != null) return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }
}
