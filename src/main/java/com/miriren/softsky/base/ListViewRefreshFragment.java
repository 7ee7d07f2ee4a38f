/*
 * Supplies a ListView inside a VRefreshParent, whose AdoveView handles pull-to-refresh and
 * load-more, as the content of a BaseUIFragment, with a top strip and a publish button.
 * setContentView does the wiring and can be called again by subclasses with their own list and
 * refresh parent. The chosen refresh mode is kept in a field so a mode set before the views exist
 * is still applied.
 */
package com.miriren.softsky.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miriren.softsky.R;
import com.miriren.softsky.widget.view.refreshview.AdoveView;
import com.miriren.softsky.widget.view.refreshview.VRefreshParent;

public abstract class ListViewRefreshFragment extends BaseUIFragment {
  private BaseAdapter mAdapter;
  private ListView mListView;
  private LinearLayout mLinearTopContent;
  private AdoveView mSwipe;
  private VRefreshParent mVRefresh;
  public Button btnPublish;
  /**
   * Applied by setContentView, so setRefreshMode can be called before the content view is built.
   */
  private AdoveView.Mode mMode = AdoveView.Mode.HEAD_REFRESH;

  @Override
  protected View onCreateContentView(LayoutInflater inflater) {
    View contentView = inflater.inflate(R.layout.fragment_listview_refresh, null);
    mLinearTopContent = (LinearLayout) contentView.findViewById(R.id.fragment_linear_topContent);
    mListView = (ListView) contentView.findViewById(R.id.fragment_listview);
    mVRefresh = (VRefreshParent) contentView.findViewById(R.id.fragment_listview_swipe);
    btnPublish = (Button) contentView.findViewById(R.id.forum_publish);
    // Binds the refresh parent's AdoveView to the list hooks; the same method lets subclasses
    // substitute other views.
    setContentView(mListView, mVRefresh);
    return contentView;
  }

  /**
   * Replaces both fields and rebinds mode and listener on the new AdoveView; a null refresh parent
   * throws NullPointerException.
   */
  protected void setContentView(ListView l, VRefreshParent refresh) {
    this.mListView = l;
    this.mVRefresh = refresh;
    mSwipe = mVRefresh.getAdoveView();
    mSwipe.setMode(mMode);
    mVRefresh.getAdoveView().setAutoLoadMore(true);
    mVRefresh.getAdoveView().setOnSwipeListener(new AdoveView.OnSwipeListener() {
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
        // The qualified call is needed because the listener has its own onEnd; an unqualified one
        // would recurse.
        ListViewRefreshFragment.this.onEnd();
      }
    });
  }

  public void setDivider() {
  }

  protected void onPullDown() {}

  protected void onPullUp() {}

  protected void onEnd() {}

  /**
   * These calls need setContentView to have run, otherwise mSwipe is null.
   */
  public void setCompeleteRefresh() {
    mSwipe.compeleteRefresh();
  }

  public void setCompeleteLoading() {
    mSwipe.compeleteLoading();
  }
  public void setFootViewVisible(int visible){
    mSwipe.setFootVisible(visible);
  }

  public void setLoadEnd() {

  }

  /**
   * The mode is stored first, so it reaches the AdoveView later if none exists yet.
   */
  public void setRefreshMode(AdoveView.Mode mode) {
    this.mMode = mode;
    if (mSwipe != null) {
      mSwipe.setMode(mode);
    }
  }

  public void setLoadFaild() {

  }

  public ListView getListView() {
    return mListView;
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState) {
  	super.onSaveInstanceState(outState);
  }

  protected void addHeaderView(View v) {
    if (mListView != null) {
      mListView.addHeaderView(v);
    }
  }

  /**
   * mAdapter is stored before setAdapter, so it is kept even if attaching it throws; any
   * exception, including a missing list, is logged rather than propagated.
   */
  public void setAdapter(BaseAdapter adapter) {
    if (adapter != null) {
    	try {
      mAdapter = adapter;
      mListView.setAdapter(adapter);
		} catch (Exception e) {
    		Log.e("ListViewRefreshFragment", "setAdapter Exception");
    		e.printStackTrace();
		}
    }
  }

  public void notifyDataSetChanged() {
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * A null view is ignored; FILL_PARENT equals MATCH_PARENT, so each added view spans the full
   * width at its own height and stacks below earlier ones.
   */
  protected void addTopView(View view) {
    if (view != null) {
      mLinearTopContent.setVisibility(View.VISIBLE);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      view.setLayoutParams(params);
      mLinearTopContent.addView(view);
    }

  }
}
