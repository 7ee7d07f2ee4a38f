/*
 * Provides a ListView as the scrolling view of a ScrollFragment, inflating it from the layout id
 * passed to the constructor or building one in code, and passes header views and adapters on to
 * it.
 */
package com.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.library.scroll.ScrollFragment;

public abstract class StickHeaderListFragment extends ScrollFragment<ListView> {

    /**
     * Layout resource for the list; it stays 0 with the no-argument constructor, which selects the
     * ListView built in code.
     */
    int layoutId;

    public StickHeaderListFragment() {
    }

    public StickHeaderListFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public ListView createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a positive id is inflated, and that layout's root must be a ListView for the cast
        // to hold.
        ListView view = layoutId > 0
                ? (ListView) inflater.inflate(layoutId, container, false)
                : null;
        if (view == null) {
            view = new ListView(getContext());
            view.setVerticalScrollBarEnabled(false);
            view.setHorizontalScrollBarEnabled(false);
        }
        return view;
    }


    public void addHeaderView(View header) {
        // Does nothing when getScrollView() returns null or no header is given.
        if (getScrollView() != null && header != null) {
            getScrollView().addHeaderView(header);
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        if (getScrollView() != null && adapter != null) {
            getScrollView().setAdapter(adapter);
        }
    }

}
