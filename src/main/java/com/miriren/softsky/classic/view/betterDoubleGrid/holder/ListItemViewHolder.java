/*
 * Binds one row of a two-level list. On the left are an icon and a text for the parent item. On
 * the right is a four-column grid of child titles. The parent text and every child cell get the
 * parent string s as their tag, and each gets its own numeric id as its view id. All of them share
 * the listener passed to the constructor, so one click handler can tell which item was tapped from
 * getId and which parent it belongs to from getTag.
 */
package com.miriren.softsky.classic.view.betterDoubleGrid.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.util.UIUtil;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.classic.bean.ClassicBean;

import java.util.List;

public class ListItemViewHolder extends RecyclerView.ViewHolder {

    private final TextView textView;
    private final ImageView imgView;
    private final RecyclerView recyclerView;
    private Context mContext;
    private View.OnClickListener mListener;
    private int position;
    private LinearLayout ly_left_item;

    public ListItemViewHolder(Context context, ViewGroup parent, View.OnClickListener listener) {
        super(UIUtil.infalte(context, R.layout.holder_listitem, parent));
        textView = (TextView) itemView.findViewById(R.id.tv_item);
        imgView = (ImageView) itemView.findViewById(R.id.iv_item);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_item);
        ly_left_item = (LinearLayout) itemView.findViewById(R.id.ly_left_item);

        mListener = listener;
        mContext = context;
    }

    public void bind(final int position,
                     int Id,
                     final String s,
                     String icon,
                     String textColor,
                     final List<ClassicBean.ChildBean> bottomGridData) {
        this.position = position;
        textView.setText(s);
        // Spaces are removed before parsing, so "# FF 0000" becomes "#FF0000". Color.parseColor
        // throws IllegalArgumentException for any string it cannot read as a color.
        textView.setTextColor(Color.parseColor(textColor.replaceAll(" ","")));
        textView.setTag(s);
        // The view's layout id is replaced by the item id, so the listener can identify the item
        // from v.getId().
        textView.setId(Id);
        BitmapLoader.with(mContext).load(icon)
                .error(R.drawable.icon_logo_gray)
                .loading(R.drawable.icon_logo_gray)
                .into(imgView);
        textView.setOnClickListener(mListener);
        // The left container gets the same listener but no tag or id from this method.
        ly_left_item.setOnClickListener(mListener);
        // The layout manager and adapter are rebuilt on each bind because this holder may be
        // reused for a parent with different children.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4) ;
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TitleViewHolder(mContext, parent);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                TitleViewHolder childViewHolder = (TitleViewHolder) holder;
                childViewHolder.bind(bottomGridData.get(position).getLl_title());
                TextView tv = (TextView) childViewHolder.itemView;
                // Each child carries the parent's string as its tag and its own id as its view id.
                // With bottomGridData of size 6, four cells fill the first grid row and two fill
                // the second.
                tv.setTag(s);
                tv.setId(bottomGridData.get(position).getId());
                tv.setOnClickListener(mListener);
            }

            @Override
            public int getItemCount() {
                return bottomGridData.size();
            }
        });
    }
}
