package com.miriren.softsky.user.adpater;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseHolderAdapter;

import java.util.List;

/**
 * A game's label chips (its sxbiao strings), for a HorizontalListView or an AutoLineView. Each
 * chip is a pill coloured by its text; a null list shows no chips.
 */
public class TagAdapter extends BaseHolderAdapter<String, TagAdapter.ViewHolder> {

    public TagAdapter(Context context, List<String> tags) {
        super(context);
        setDatas(tags);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_tag, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        String tag = get(position);
        holder.tag.setText(tag);
        holder.tag.setBackgroundDrawable(createBackground(tag, holder.tag.getResources().getDisplayMetrics().density));
    }

    /** "BT版" and "网游" have their own colours; "破解" and any other text take the blue. */
    private static GradientDrawable createBackground(String tag, float density) {
        int color = 0xff91c8fc;
        if ("BT版".equals(tag)) {
            color = 0xffffcb67;
        } else if ("网游".equals(tag)) {
            color = 0xff15f1c0;
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(9 * density);
        return bg;
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        TextView tag;

        ViewHolder(View view) {
            super(view);
            tag = (TextView) view.findViewById(R.id.item_tag_txt);
        }
    }
}
