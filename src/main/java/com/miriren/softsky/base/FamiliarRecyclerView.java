/*
 * Puts header views in front of another adapter's items by installing a WrapAdapter between the
 * list and the adapter given to setAdapter. With n headers in mHeaders, the headers take positions
 * 0 to n-1 and each inner item is shifted by n. The shift applies both to the positions the
 * wrapper reports and to the change events it forwards from its observer on the inner adapter. A
 * grid layout manager gets a span lookup that gives each header a full row, and item clicks are
 * reported with the header count taken off. mHeaders is shared by the wrapper, the span lookup and
 * the click handler, so each reads the header count at the moment it runs.
 */
package com.miriren.softsky.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views above its items and an item-click listener. Headers span the
 * full width in a grid. Without a layout manager (none set in code or by the layout's
 * app:layoutManager) it lists vertically. Item positions given to the listener leave the headers
 * out.
 */
public class FamiliarRecyclerView extends RecyclerView {

    /**
     * Receives the clicked item view and its position in the inner adapter, with the headers not
     * counted.
     */
    public interface OnItemClickListener {
        void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position);
    }

    /** View types at and below this one are headers. */
    private static final int HEADER_TYPE = Integer.MIN_VALUE / 2;

    /**
     * Header views in display order; a header's index is its list position and is also what its
     * view type is derived from.
     */
    private final List<View> mHeaders = new ArrayList<>();
    /**
     * Wrapper around the current adapter; null before any setAdapter or after setAdapter(null), in
     * which case addHeaderView only records the header.
     */
    private WrapAdapter mWrapAdapter;
    private OnItemClickListener mItemClickListener;

    public FamiliarRecyclerView(Context context) {
        super(context);
    }

    public FamiliarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a header above the items (also after the adapter is set). */
    public void addHeaderView(View view) {
        // Null views and views already added are ignored, so a header appears at most once.
        if (view == null || mHeaders.contains(view)) return;
        // A view can have only one parent, so it is detached here before the list later attaches
        // it as an item.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        mHeaders.add(view);
        if (mWrapAdapter != null) {
            // The new header is last among the headers, just before the first item: with two
            // headers already, it lands at position 2 and the items move from 2 onward to 3
            // onward.
            mWrapAdapter.notifyItemInserted(mHeaders.size() - 1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Set before super.setAdapter so that a list given no layout manager still lays out, as a
        // vertical list.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(getContext()));
        }
        if (mWrapAdapter != null) {
            // Stops the old inner adapter's changes from being forwarded into the wrapper being
            // replaced.
            mWrapAdapter.release();
        }
        // A null adapter clears the list without creating a wrapper.
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // The lookup in place before wrapping; items keep the sizes it gives.
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 2 headers and 3 spans, positions 0 and 1 take all 3 spans, and position
                    // 2 asks the inner lookup about item 0.
                    if (position < mHeaders.size()) return grid.getSpanCount();
                    return inner.getSpanSize(position - mHeaders.size());
                }
            });
        }
    }

    /**
     * Marks holders built around header views so that onBindViewHolder can skip them.
     */
    private static class HeaderHolder extends ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /** The adapter the list sees: the headers, then the real items. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;
        /**
         * Each event is shifted by the header count as it is at that moment: items 0 to 4 inserted
         * with 2 headers are reported as an insert of 5 at position 2, covering positions 2 to 6.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full refresh rather than as a shifted move.
                notifyDataSetChanged();
            }
        };

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // Stays registered for the wrapper's life; release() removes it when setAdapter
            // installs a new wrapper.
            inner.registerAdapterDataObserver(observer);
        }

        @SuppressWarnings("unchecked")
        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return mHeaders.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Each header gets its own type, HEADER_TYPE minus its index, so headers never share
            // holders; inner view types must stay above HEADER_TYPE or they are taken for headers.
            if (position < mHeaders.size()) return HEADER_TYPE - position;
            return inner.getItemViewType(position - mHeaders.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType <= HEADER_TYPE) {
                // Reverses the type back to an index: a view type of HEADER_TYPE - 2 gives header
                // 2.
                View header = mHeaders.get(HEADER_TYPE - viewType);
                ViewParent old = header.getParent();
                if (old instanceof ViewGroup) {
                    ((ViewGroup) old).removeView(header);
                }
                // RecyclerView layout params: the header fills the width and keeps its own height.
                header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new HeaderHolder(header);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Headers are views built beforehand and have nothing to bind.
            if (holder instanceof HeaderHolder) return;
            inner.onBindViewHolder(holder, position - mHeaders.size());
            if (mItemClickListener != null) {
                // Set on every bind of an item while a listener exists, replacing the listener
                // from the holder's previous bind.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time, so inserts and removes since the bind are counted;
                        // NO_POSITION stops the click.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == NO_POSITION || mItemClickListener == null) return;
                        // Adapter position 5 with 2 headers is reported as item 3.
                        mItemClickListener.onItemClick(FamiliarRecyclerView.this, v,
                                adapterPosition - mHeaders.size());
                    }
                });
            }
        }
    }
}
