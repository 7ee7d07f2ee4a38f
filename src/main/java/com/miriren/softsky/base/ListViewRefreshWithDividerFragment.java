/*
 * Hosts a ListView inside a SwipeLayout and turns the layout's gestures into overridable hooks: a
 * downward swipe calls onPullDown, an upward swipe calls onPullUp, and the end event calls onEnd,
 * all empty here. Subclasses answer these hooks by loading data. They then call the public
 * setters, which pass straight to the swipe layout to finish a refresh or load, mark the end or a
 * failure, or change mode.
 */
package com.miriren.softsky.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.miriren.softsky.R;
import com.miriren.softsky.ui.custom.SwipeLayout;

public abstract class ListViewRefreshWithDividerFragment extends BaseUIFragment {

    private ListView mListView;
    private SwipeLayout mSwipe;
    private BaseAdapter mAdapter;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // The views are only assigned here, so every setter that touches mSwipe or mListView needs
        // onCreateContentView to have run first.
        View contentView = inflater.inflate(R.layout.fragment_listview_refresh_with_divider, null);
        mListView = (ListView) contentView.findViewById(R.id.fragment_listview);
        mSwipe = (SwipeLayout) contentView.findViewById(R.id.fragment_listview_swipe);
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
                // The outer class is named because a bare onEnd() here would call the listener's
                // own onEnd and recurse.
                ListViewRefreshWithDividerFragment.this.onEnd();
            }
        });
        return contentView;
    }


    protected void onPullDown(){

    }

    protected void onPullUp(){

    }

    protected void onEnd(){

    }

    public void setCompeleteRefresh(){
        mSwipe.compeleteRefresh();
    }

    public void setCompeleteLoading(){
        mSwipe.compeleteLoading();
    }

    public void setLoadEnd(){
        mSwipe.setLoadEnd();
    }

    public void setRefreshMode(SwipeLayout.Mode mode){
        mSwipe.setMode(mode);
    }

    public void setLoadFaild(){
        mSwipe.setLoadFaild();
    }

    public ListView getListView(){
        return mListView;
    }

    protected void addHeaderView(View v){
        // Unlike the other setters, this one does nothing when the list has not been built yet.
        if (mListView != null)
            mListView.addHeaderView(v);
    }

    public void setAdapter(BaseAdapter adapter){
        // A null adapter is ignored, and the previous one stays both on the list and in mAdapter,
        // which notifyDataSetChanged uses.
        if (adapter != null){
            mAdapter = adapter;
            mListView.setAdapter(adapter);
        }
    }

    public void notifyDataSetChanged(){
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
}
