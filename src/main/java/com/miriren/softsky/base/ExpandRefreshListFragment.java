/*
 * Supplies an expandable list inside a SwipeLayout as the content of a BaseUIFragment. Swipe-down,
 * swipe-up and end events are routed to onPullDown, onPullUp and onEnd, which do nothing unless a
 * subclass overrides them. The other methods report refresh and load outcomes back to the swipe
 * layout or give the list its adapter.
 */
package com.miriren.softsky.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.miriren.softsky.R;
import com.miriren.softsky.ui.custom.SwipeLayout;

public abstract class ExpandRefreshListFragment extends BaseUIFragment {
  private BaseExpandableListAdapter mAdapter;
  private ExpandableListView mListView;
  private SwipeLayout mSwipe;

  @Override
  protected View onCreateContentView(LayoutInflater inflater) {
    View contentView = inflater.inflate(R.layout.fragment_expand_listview, null);
    mListView = (ExpandableListView) contentView.findViewById(R.id.fragment_expandable_listview);
    mSwipe = (SwipeLayout) contentView.findViewById(R.id.fragment_expandable_listview_swipe);
    // Enables the swipe layout's automatic load-more option for this list.
    mSwipe.setAutoLoadMore(true);
    mSwipe.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
      @Override
      public void onSwipeDown() {
        onPullDown();
      }

      @Override
      public void onSwipeUp() {
        onPullUp();
      }

      @Override
      public void onEnd() {
        // The qualified call is needed because the listener has its own onEnd; an unqualified
        // onEnd() would call the listener method itself and recurse.
        ExpandRefreshListFragment.this.onEnd();
      }
    });
    return contentView;
  }

  protected void onPullDown() {}

  protected void onPullUp() {}

  protected void onEnd() {}

  /**
   * These status calls need onCreateContentView to have run; before that mSwipe is null and they
   * throw NullPointerException.
   */
  public void setCompeleteRefresh() {
    mSwipe.compeleteRefresh();
  }

  public void setCompeleteLoading() {
    mSwipe.compeleteLoading();
  }

  public void setLoadEnd() {
    mSwipe.setLoadEnd();
  }

  public void setRefreshMode(SwipeLayout.Mode mode) {
    mSwipe.setMode(mode);
  }

  public void setLoadFaild() {
    mSwipe.setLoadFaild();
  }

  /**
   * Returned as a ListView, which ExpandableListView extends.
   */
  public ListView getListView() {
    return mListView;
  }

  protected void addHeaderView(View v) {
    if (mListView != null) {
      mListView.addHeaderView(v);
    }
  }

  /**
   * A null adapter is ignored and the previous one is kept; the list must already exist.
   */
  public void setAdapter(BaseExpandableListAdapter adapter) {
    if (adapter != null) {
      mAdapter = adapter;
      mListView.setAdapter(adapter);
    }
  }

  public void notifyDataSetChanged() {
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }
}
