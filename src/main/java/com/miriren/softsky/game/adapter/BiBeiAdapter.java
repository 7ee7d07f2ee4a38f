package com.miriren.softsky.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.game.bean.RequisiteBean;
import com.miriren.softsky.ui.custom.AutoLineView;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per essentials group: a heading (group 0 holds games, group 1 tools) over the group's
 * checkable games, shown through a BiBeiItemAdapter. Each group keeps its own item adapter, so
 * the checks survive when a row is rebound.
 */
public class BiBeiAdapter extends BaseHolderAdapter<RequisiteBean, BiBeiAdapter.ViewHolder> {

    private final Map<RequisiteBean, BiBeiItemAdapter> mItemAdapters = new IdentityHashMap<RequisiteBean, BiBeiItemAdapter>();

    public BiBeiAdapter(Context context) {
        super(context);
    }

    /** New groups start with fresh item adapters (nothing checked). */
    @Override
    public void setDatas(List<RequisiteBean> datas) {
        mItemAdapters.clear();
        super.setDatas(datas);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_bibei, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        RequisiteBean requisite = get(position);
        if (position == 0) {
            holder.title.setText("必备游戏");
        } else if (position == 1) {
            holder.title.setText("必备工具");
        } else {
            holder.title.setText("");
        }
        holder.title.setVisibility(position <= 1 ? View.VISIBLE : View.GONE);
        BiBeiItemAdapter items = mItemAdapters.get(requisite);
        if (items == null) {
            items = new BiBeiItemAdapter(getContext());
            items.setGames(requisite.getItem());
            mItemAdapters.put(requisite, items);
        }
        holder.items.setAdapter(items);
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        TextView title;
        AutoLineView items;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_bibei_title);
            items = (AutoLineView) view.findViewById(R.id.item_bibei_items);
        }
    }
}
