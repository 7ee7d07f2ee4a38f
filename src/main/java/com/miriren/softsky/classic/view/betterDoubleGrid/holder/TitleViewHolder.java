package com.miriren.softsky.classic.view.betterDoubleGrid.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baiiu.filter.util.UIUtil;
import com.miriren.softsky.R;

/**
 * One cell of a category's sub-category grid: the itemView is the TextView itself, so the caller
 * can give it the sub-category's id, tag and click listener.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {

    public TitleViewHolder(Context context, ViewGroup parent) {
        super(UIUtil.infalte(context, R.layout.holder_title_view, parent));
    }

    public void bind(String title) {
        ((TextView) itemView).setText(title);
    }
}
