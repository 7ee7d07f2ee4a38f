/*
 * Lets header views take whole rows at the top of a GridView by wrapping the caller's adapter.
 * HeaderAdapter reports mHeaders.size() times the column count extra positions before the real
 * items. It returns each header at the first position of its row and an invisible Placeholder of
 * the same height at the others. Headers are wrapped in FullWidthLayout so they measure to the
 * grid's inner width rather than a column's. The number of header positions depends on the column
 * count, which is only settled after the grid measures, so onMeasure as well as addHeaderView
 * notify the wrapper.
 */
package com.miriren.softsky.ui.custom.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above the grid that span its full width. Each header takes one
 * row: its view in the first cell, stretched across the grid, and empty cells of the same height
 * in the others. The adapter's items follow from the row after the headers.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Holds the FullWidthLayout holders, not the caller's views, in the order added; index i is
     * header row i.
     */
    private final List<View> mHeaders = new ArrayList<>();
    private HeaderAdapter mWrapper;
    /**
     * Starts at -1 so the first measure always counts as a change.
     */
    private int mLastColumns = -1;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a header above the grid (also after the adapter is set). */
    public void addHeaderView(View view) {
        if (view == null) return;
        // A view can have only one parent, and addView throws if it still has one, so the view is
        // detached first.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        FullWidthLayout holder = new FullWidthLayout(getContext());
        holder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaders.add(holder);
        // The wrapper reads mHeaders on every call, so a header added after setAdapter shows once
        // the grid is notified.
        if (mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old wrapper's observer from its inner adapter, so a dropped adapter no
        // longer refreshes this grid.
        if (mWrapper != null) {
            mWrapper.release();
        }
        // With a null adapter the grid gets no wrapper, so headers are not shown until an adapter
        // is set.
        mWrapper = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(mWrapper);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is only known after measuring; the header rows depend on it.
        int columns = columns();
        if (columns != mLastColumns) {
            mLastColumns = columns;
            if (mWrapper != null) {
                mWrapper.notifyDataSetChanged();
            }
        }
    }

    /**
     * getNumColumns can report a value below 1, for instance before the first measure. One column
     * is assumed then, so header positions never divide by zero.
     */
    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    /** Holds a header and measures it to the grid's full inner width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the cell width the grid offers and measures the header to the grid's
            // measured width less its padding. Until the grid has a measured width, the offered
            // spec is kept.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** An empty cell as tall as the header of its row. */
    private static class Placeholder extends View {
        private final View header;

        Placeholder(Context context, View header) {
            super(context);
            this.header = header;
            // Invisible, so it holds space in the row without drawing anything.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the height the header last measured to; the width follows the cell.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /** The adapter the grid sees: header cells first, then the real items. */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter inner;
        /**
         * Passes the inner adapter's change and invalidation on to the grid, which observes only
         * this wrapper.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
        }

        void release() {
            inner.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            // Example: 2 headers and 3 columns give 6 header positions, so item 0 of the inner
            // adapter is position 6.
            return mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            int cells = headerCells();
            return position < cells ? null : inner.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = headerCells();
            // Header positions get id -1 and a null item.
            return position < cells ? -1 : inner.getItemId(position - cells);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // With any header present this is false, because isEnabled returns false for header
            // positions.
            return mHeaders.isEmpty() && inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int cells = headerCells();
            // Header positions can't be clicked or selected; item positions keep the inner
            // adapter's answer.
            return position >= cells && inner.isEnabled(position - cells);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int cells = headerCells();
            // Header cells are never recycled into item cells.
            return position < cells ? AdapterView.ITEM_VIEW_TYPE_IGNORE : inner.getItemViewType(position - cells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = headerCells();
            if (position < cells) {
                int columns = columns();
                // With 3 columns, position 4 belongs to header 4 / 3 = 1. Because 4 % 3 is 1, it
                // gets a Placeholder, while position 3 returns header 1's holder itself.
                View header = mHeaders.get(position / columns);
                if (position % columns == 0) {
                    return header;
                }
                // A fresh Placeholder is created on each call; it keeps the header so it can copy
                // its height.
                return new Placeholder(parent.getContext(), header);
            }
            // Because header views are ignored for recycling, convertView here comes from an item
            // position and can go to the inner adapter unchanged.
            return inner.getView(position - cells, convertView, parent);
        }
    }
}
