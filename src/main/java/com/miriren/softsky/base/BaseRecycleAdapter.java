/*
 * Holds a RecyclerView's items in its own list and gives subclasses the inflater made once from
 * the constructor's context. The framework's two-argument onCreateViewHolder forwards to the
 * subclass's inflater-taking version.
 */
package com.miriren.softsky.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter that keeps its items; subclasses create holders with the inflater and bind
 * an item by position.
 */
public abstract class BaseRecycleAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<T> mDatas = new ArrayList<T>();

    public BaseRecycleAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(mInflater, parent, viewType);
    }

    public Context getContext() {
        return mContext;
    }

    public T get(int position) {
        return mDatas.get(position);
    }

    /** Replaces the items. */
    public void setDatas(List<T> datas) {
        mDatas.clear();
        // The given items are copied in, replacing all old ones; null leaves the list empty, and
        // the whole list is redrawn.
        if (datas != null) mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
