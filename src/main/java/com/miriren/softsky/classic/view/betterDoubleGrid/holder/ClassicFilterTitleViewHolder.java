/*
 * Holds a plain title row whose inflated root view is itself the TextView that bind writes into.
 */
package com.miriren.softsky.classic.view.betterDoubleGrid.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baiiu.filter.util.UIUtil;
import com.miriren.softsky.R;

public class ClassicFilterTitleViewHolder extends RecyclerView.ViewHolder {

    public ClassicFilterTitleViewHolder(Context context, ViewGroup parent) {
        super(UIUtil.infalte(context, R.layout.holder_classic_filter_title, parent));
    }

    /**
     * The cast relies on the root of holder_classic_filter_title being a TextView; any other root
     * type would throw ClassCastException here.
     */
    public void bind(String title) {
        ((TextView) itemView).setText(title);
    }
}
