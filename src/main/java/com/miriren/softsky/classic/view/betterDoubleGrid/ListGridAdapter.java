/*
 * Shows one row per ClassicBean in the given list. It passes each row's position, id, title, icon,
 * color and child data to a ListItemViewHolder, which also gets the shared click listener.
 */
package com.miriren.softsky.classic.view.betterDoubleGrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.miriren.softsky.classic.bean.ClassicBean;
import com.miriren.softsky.classic.view.betterDoubleGrid.holder.ListItemViewHolder;

import java.util.ArrayList;

public class ListGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View.OnClickListener mListener;
    private Context mContext;
    private ArrayList<ClassicBean> body;

    public ListGridAdapter(Context context, ArrayList<ClassicBean> body, View.OnClickListener listener) {
        this.mContext = context;
        this.body = body;
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Every row uses the same holder type, so viewType is ignored.
        holder = new ListItemViewHolder(mContext, parent, mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItemViewHolder listItemViewHolder = (ListItemViewHolder) holder;
        // Reads the bean at the same position that the row is shown at, so the list must not
        // change without the adapter being told.
        listItemViewHolder.bind(position, body.get(position).getId(), body.get(position).getLl_title(), body.get(position).getIcon(), body.get(position).getColor(), body.get(position).getChild());
    }

    @Override
    public int getItemCount() {
        // The list must be non-null by the time the RecyclerView asks for the count.
        return body.size();
    }
}
