/*
 * Fills a list or grid with one pill-shaped, colored label per tag string, and opens
 * DetailFunActivity with the tapped tag as the "key" extra. The constructor shuffles five colors
 * once. getView picks a color by position modulo the color count, but only when it builds a new
 * row. Recycled rows keep the background they were built with, while their text and click target
 * are rebound to the current position.
 */
package com.miriren.softsky.game.detail.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.game.detail.DetailFunActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailTagAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> tags;
    LayoutInflater mInflater;
    /**
     * Holds the five label background colors as ARGB ints; their order is fixed for this adapter's
     * lifetime once the constructor shuffles them.
     */
    private List<Integer> colorlist = new ArrayList<>();

    public DetailTagAdapter(Context context, List<String> tag) {
        this.tags = tag;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        colorlist.add(0xff3ceaa2);
        colorlist.add(0xffff8c7d);
        colorlist.add(0xfffcbe53);
        colorlist.add(0xff88aff8);
        colorlist.add(0xff55d4ef);

        // The shuffle runs once per adapter instance, so two adapters may order the colors
        // differently, but one adapter keeps the same order for all its rows.
        Collections.shuffle(colorlist);
    }

    @Override
    public int getCount() {
        // A null tag list yields zero rows, so getView is not asked to read from a missing list.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // very large corner radii give a pill-shaped background
            RoundRectShape rrs = new RoundRectShape(new float[]{2.1474836E09F, 2.1474836E09F, 2.1474836E09F, 2.1474836E09F,
                    2.1474836E09F, 2.1474836E09F, 2.1474836E09F, 2.1474836E09F}, null, null);
            ShapeDrawable sd = new ShapeDrawable(rrs);
            // Example: with five colors, positions 0 and 5 both use shuffled index 0. The color is
            // set only here, when a row is first created.
            sd.getPaint().setColor(colorlist.get(position % colorlist.size()));
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_game_detail_tag, null);
            holder.txt = (TextView) convertView.findViewById(R.id.item_detail_tag_txt);

            holder.txt.setBackgroundDrawable(sd);
            holder.txt.setTextColor(0xffffffff);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt.setText(tags.get(position));
        // A fresh listener is attached on every bind so it captures the current position,
        // replacing the one left from the position this recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailTagAdapter.this.mContext, DetailFunActivity.class);
                intent.putExtra("key", tags.get(position));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView txt;
    }
}
