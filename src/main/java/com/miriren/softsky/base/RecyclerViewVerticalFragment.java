/*
 * Shows a RecyclerView laid out as a vertical list by a LinearLayoutManager, and keeps its adapter
 * so the adapter can be set before or after the view is built.
 */
package com.miriren.softsky.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.miriren.softsky.R;

public abstract class RecyclerViewVerticalFragment extends BaseUIFragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_vertical_recyclerview, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.fragment_recyclerview_vertical);
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layout);
        if (mAdapter != null)
            recyclerView.setAdapter(mAdapter);
        return contentView;
    }

    /**
     * Called before the view exists, the adapter is only stored in mAdapter. onCreateContentView
     * attaches it once the view is created.
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter){
        if (recyclerView != null)
            recyclerView.setAdapter(adapter);

        // The adapter is kept even after it is attached, so a content view built again gets the
        // same adapter.
        mAdapter = adapter;
    }

    /**
     * Null until onCreateContentView runs.
     */
    public RecyclerView getRecyclerView(){
        return recyclerView;
    }
}
