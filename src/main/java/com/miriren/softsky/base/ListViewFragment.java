/*
 * Supplies a plain ListView as the content of a BaseUIFragment, with a LinearLayout strip above it
 * for extra views. Subclasses attach an adapter, headers, dividers or top views through small
 * helpers, each of which works on the views found in onCreateContentView.
 */
package com.miriren.softsky.base;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.DisplayUtils;

public abstract class ListViewFragment extends BaseUIFragment {
  private BaseAdapter mAdapter;
  private ListView mListView;

  /**
   * Container for views placed above the list; setTopContent makes it visible.
   */
  private LinearLayout mLinearTopContent;

  @Override
  protected View onCreateContentView(LayoutInflater inflater) {
    View contentView = inflater.inflate(R.layout.fragment_listview, null);
    mListView = (ListView) contentView.findViewById(R.id.fragment_listview);
    mLinearTopContent=(LinearLayout)contentView.findViewById(R.id.fragment_linear_topContent);
    return contentView;
  }
  
  public void setdivider(){
  	if(mListView!=null){
  		// An opaque light-grey divider half a dp tall, converted to pixels for the current screen
  		// by DisplayUtils.dip2px.
  		mListView.setDivider(new ColorDrawable(0xffdfdfdf));
  		mListView.setDividerHeight(DisplayUtils.dip2px(getActivity(), 0.5f));
  	}
  }
  /**
   * Replaces only the drawable; the current divider height is kept.
   */
  public void setDivider(Drawable divider){
  	if(mListView!=null){
  		mListView.setDivider(divider);
  	}
  }

  protected void onPullDown() {}

  protected void onPullUp() {}

  protected void onEnd() {}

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
  public void setAdapter(BaseAdapter adapter) {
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
  public void setTopContent(View view){
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the view spans the full width at its own
    // height; each call appends another view.
    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-1, -2);
    view.setLayoutParams(params);
    mLinearTopContent.setVisibility(View.VISIBLE);
    mLinearTopContent.addView(view);
  }
}
