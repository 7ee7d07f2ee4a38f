/*
 * Holds one RecyclerView row that lays out a list of strings in an AutoLineView. Each bind gives
 * the view a new adapter built from those strings and the click listener passed to the
 * constructor.
 */
package com.miriren.softsky.classic.view.betterDoubleGrid.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baiiu.filter.util.UIUtil;
import com.miriren.softsky.R;
import com.miriren.softsky.ui.custom.AutoLineView;

import java.util.List;

public class AutoLineViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    private View.OnClickListener mListener;
    private final AutoLineView autoLineViewView;

    public AutoLineViewHolder(Context context, ViewGroup parent, View.OnClickListener listener) {
        super(UIUtil.infalte(context, R.layout.holder_autolineitem, parent));
        mContext = context;
        mListener = listener;
        autoLineViewView = (AutoLineView) itemView.findViewById(R.id.al_view);
    }

    public void bind(List<String> childs) {
        // A fresh adapter is made on every bind because a recycled holder may be shown for a
        // different list, so no state carries over from the previous row.
        autoLineViewView.setAdapter(new DoubleAutoLineViewAdaper(mContext,childs,mListener));
    }
}
