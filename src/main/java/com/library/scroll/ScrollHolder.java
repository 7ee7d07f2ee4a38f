/*
 * Callbacks for scroll events from an AbsListView, a RecyclerView or a ScrollView, each passed an
 * extra int position or coordinates, plus adjustScroll, which takes a scroll height and a header
 * height.
 */
package com.library.scroll;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public interface ScrollHolder {

    void adjustScroll(int scrollHeight, int headerHeight);

    void onListViewScroll(AbsListView view, int state, int firstVisibleItem, int visibleItemCount, int totalItemCount, int position);

    void onRecyclerViewScroll(RecyclerView rv, int dx, int dy, int position);

    void onScrollViewScroll(ScrollView sc, int l, int t, int oldl, int oldt, int x, int y);

}
