/*
 * Adapter for a row of rounded tag labels built on BaseHolderAdapter. oncreateViewHolder inflates
 * one item layout per cell, and each ViewHolder.update fills its TextView with a tag string and a
 * pill-shaped background from createBackground. The number of cells comes from getCount, not from
 * a data list.
 */
package com.miriren.softsky.game.adapter;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseHolderAdapter;

public class GameItemTagAdapter extends BaseHolderAdapter<String, GameItemTagAdapter.ViewHolder> {

    public GameItemTagAdapter(Context context) {
        super(context);
    }
    
    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_game_tag, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
     
    }

    @Override
    public int getCount() {
        return 5;
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {

        TextView tag;

        public ViewHolder(View view) {
            super(view);
            tag = (TextView) view.findViewById(R.id.item_detail_tag_txt);
        }

        @Override
        public void update(int position) {
            // Calls the base update first, then sets a fixed tag text, so every cell shows the
            // same label and color.
            super.update(position);

            String tag = "破解";
            // bg
            this.tag.setBackgroundDrawable(createBackground(tag));
            this.tag.setText(tag + "");
        }

    }


    /**
     * Picks a fill color by comparing the tag with three known strings. Any other string,
     * including null, keeps the first color, because equals is called on the literal.
     */
    private ShapeDrawable createBackground(String tag) {
        int color = 0xff91c8fc;
        if ("破解".equals(tag)) {
            color = 0xff91c8fc;
        } else if ("BT版".equals(tag)) {
            color = 0xffffcb67;
        } else if ("网游".equals(tag)) {
            color = 0xff15f1c0;
        }
        // An Integer.MAX_VALUE radius on all eight corner values rounds each end as far as the
        // view's size allows, giving the pill shape.
        float radius = Integer.MAX_VALUE;
        RoundRectShape rrs = new RoundRectShape(new float[]{radius, radius,
                radius, radius, radius, radius, radius, radius}, null, null);
        ShapeDrawable sd = new ShapeDrawable(rrs);
        sd.getPaint().setColor(color);
        return sd;
    }

}
