/*
 * Shows every item of a ListAdapter side by side in one LinearLayout inside a sideways scroller.
 * setAdapter registers mObserver, and any data change or invalidation rebuilds the whole row
 * through fill(), so no item view is ever reused.
 */
package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * The adapter's items side by side in one row that scrolls sideways when it is wider than the
 * view. Rows are rebuilt whenever the adapter's data changes.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout mRow;
    private ListAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Unregistering from the old adapter stops its changes from rebuilding this row; a null
     * adapter leaves the row empty.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        fill();
    }

    private void fill() {
        mRow.removeAllViews();
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // convertView is always null here, so getView builds a new view for each item on every
            // rebuild; null views are skipped.
            android.view.View item = mAdapter.getView(i, null, mRow);
            if (item == null) continue;
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            // A MATCH_PARENT width becomes WRAP_CONTENT so the item takes its own width in the
            // row; with no layout params both sides wrap, otherwise the height is kept as given.
            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                    lp != null && lp.width != ViewGroup.LayoutParams.MATCH_PARENT ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                rowLp.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            }
            // Items of different heights are centred vertically within the row.
            rowLp.gravity = android.view.Gravity.CENTER_VERTICAL;
            mRow.addView(item, rowLp);
        }
    }
}
