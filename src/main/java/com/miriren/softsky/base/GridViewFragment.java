/*
 * Supplies a grid that accepts header views, placed inside a SwipeLayout, as the content of a
 * BaseUIFragment. Subclasses provide an optional header through onCreateHeadView, and swipe events
 * reach onPullUp, onPullDown and onEnd hooks that do nothing unless overridden.
 */
package com.miriren.softsky.base;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.miriren.softsky.R;
import com.miriren.softsky.ui.custom.SwipeLayout;
import com.miriren.softsky.ui.custom.gridview.GridViewWithHeaderAndFooter;

@SuppressLint("InflateParams") 
public abstract class GridViewFragment extends BaseUIFragment {
  private BaseAdapter mAdapter;
  private GridViewWithHeaderAndFooter mGridView;
  private SwipeLayout mSwipe;

  @Override
  protected View onCreateContentView(LayoutInflater inflater) {
    View contentView = inflater.inflate(R.layout.fragment_gridview, null);
    mGridView = (GridViewWithHeaderAndFooter) contentView.findViewById(R.id.fragment_gridview);
    // Called while the content is built; returning null leaves the grid without a header.
    View headView = onCreateHeadView(inflater);
    if (headView != null) {
      mGridView.addHeaderView(headView);
    }
    mSwipe = (SwipeLayout) contentView.findViewById(R.id.fragment_grid_swipe);
    mSwipe.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {

      @Override
      public void onSwipeUp() {
        onPullUp();
      }

      @Override
      public void onSwipeDown() {
        onPullDown();
      }

      @Override
      public void onEnd() {
        // The qualified call is needed because the listener has its own onEnd; an unqualified one
        // would recurse.
        GridViewFragment.this.onEnd();
      }
    });
    return contentView;
  }

  /**
   * Requires the content view to exist, otherwise mSwipe is null.
   */
  protected void setMode(SwipeLayout.Mode mode) {
    mSwipe.setMode(mode);
  }

  protected void onPullUp() {}

  protected void onPullDown() {}

  protected void onEnd() {}

  protected abstract View onCreateHeadView(LayoutInflater inflater);

  public void setAdapter(BaseAdapter adapter) {
    // The adapter is remembered even if it is null, which turns notifyDataSetChanged into a no-op;
    // it is attached only when the grid already exists.
    this.mAdapter=adapter;
    if (adapter != null) {
      if (mGridView != null) {
        mGridView.setAdapter(adapter);
      }
    }
  }

  public void notifyDataSetChanged() {
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

}
