package com.miriren.softsky.game.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseHolderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The crack features of a game (GameDetailBean.getCrackInfo, the "x|y" parts), one chip each,
 * flowed into lines by the AutoLineView. A null array, or blank parts, show nothing.
 */
public class DetailCrackAdapter extends BaseHolderAdapter<String, DetailCrackAdapter.ViewHolder> {

    public DetailCrackAdapter(Context context, String[] crackInfo) {
        super(context);
        List<String> items = new ArrayList<String>();
        if (crackInfo != null) {
            // Blank parts (e.g. from "x||y" or an empty string) show no chip.
            for (String info : crackInfo) {
                if (info != null && info.trim().length() > 0) items.add(info.trim());
            }
        }
        setDatas(items);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_detail_crack, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(get(position));
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        TextView text;

        ViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.item_detail_crack_txt);
        }
    }
}
