/*
 * Backs a ListView-style list with its own item list, which setDatas, addToDatas and addData fill
 * by copying elements in and then notifying. getView finds a row's holder through the row view's
 * tag. It creates one through oncreateViewHolder only when the recycled view has none or holds
 * another view type. It then calls the holder's update before onBindViewHolder, so the holder
 * knows its position while binding.
 */
package com.miriren.softsky.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that keeps its items and reuses one view holder per row view; subclasses create
 * the holder for a view type and bind an item to it.
 */
public abstract class BaseHolderAdapter<T, VH extends BaseHolderAdapter.ViewHolder> extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<T> mDatas = new ArrayList<T>();

    public BaseHolderAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    protected abstract VH oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(VH holder, int position);

    public Context getContext() {
        return mContext;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /** Replaces the items. */
    public void setDatas(List<T> datas) {
        mDatas.clear();
        // The items are copied into the adapter's own list, so later changes to the passed list do
        // not reach the adapter; null just empties it.
        if (datas != null) mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /** Appends a page of items. */
    public void addToDatas(List<T> datas) {
        if (datas != null) mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void addDataToFirst(T data) {
        addData(data, 0, true);
    }

    public void addData(T data, int position, boolean notify) {
        // The index is clamped into 0..size: with 3 items, position 10 appends at index 3 and -1
        // inserts at index 0.
        mDatas.add(Math.max(0, Math.min(position, mDatas.size())), data);
        if (notify) notifyDataSetChanged();
    }

    public void remove(T data) {
        mDatas.remove(data);
    }

    public boolean hasData() {
        return !mDatas.isEmpty();
    }

    public T get(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move with the rows when items are inserted or
        // removed.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        VH holder = null;
        // A recycled view is reused only when its tag is a holder made for the same view type;
        // otherwise a new holder is made, so a row never binds with another type's layout.
        if (convertView != null && convertView.getTag() instanceof ViewHolder
                && ((ViewHolder) convertView.getTag()).viewType == type) {
            holder = (VH) convertView.getTag();
        }
        if (holder == null) {
            holder = oncreateViewHolder(mInflater, parent, type);
            holder.viewType = type;
            // Tagging the row view with its holder is what lets a later call find and reuse it
            // when this view comes back as convertView.
            holder.itemView.setTag(holder);
        }
        // update runs first so getPosition already returns this row inside onBindViewHolder.
        holder.update(position);
        onBindViewHolder(holder, position);
        return holder.itemView;
    }

    public static class ViewHolder {
        public final View itemView;
        int viewType;
        int position;

        public ViewHolder(View view) {
            itemView = view;
        }

        /** Binds the row at this position; subclasses bind their item and call super. */
        public void update(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
