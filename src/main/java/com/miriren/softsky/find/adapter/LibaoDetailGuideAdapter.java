package com.miriren.softsky.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseHolderAdapter;

import java.util.Arrays;

/**
 * The steps for using a gift code, numbered from 1, one step per line of the AutoLineView.
 */
public class LibaoDetailGuideAdapter extends BaseHolderAdapter<String, LibaoDetailGuideAdapter.ViewHolder> {

    public LibaoDetailGuideAdapter(Context context, String[] guide) {
        super(context);
        if (guide != null) setDatas(Arrays.asList(guide));
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_libao_detail_guide, parent, false);
        // AutoLineView measures its children as wrap-content and fills lines; a screen-wide
        // minimum (capped by the line's width) keeps each step on a line of its own.
        view.setMinimumWidth(getContext().getResources().getDisplayMetrics().widthPixels);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        holder.number.setText(String.valueOf(position + 1));
        holder.text.setText(get(position));
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        TextView number;
        TextView text;

        ViewHolder(View view) {
            super(view);
            number = (TextView) view.findViewById(R.id.item_libao_guide_number);
            text = (TextView) view.findViewById(R.id.item_libao_guide_text);
        }
    }
}
