/*
 * Shows a row of security tag icons, one per number in the tag array, using ImageViews built in
 * code instead of inflated from a layout.
 */
package com.miriren.softsky.game.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miriren.softsky.R;

public class DetailSecurityAdapter extends RecyclerView.Adapter<DetailSecurityAdapter.ViewHolder> {

    LayoutInflater mInflater;
    int padding;
    int paddingt;
    int[] tags;

    // tag values are 1-based indexes into this array
    int[] resIds = new int[]{
            R.drawable.icon_tag_1,
            R.drawable.icon_tag_2,
            R.drawable.icon_tag_3,
            R.drawable.icon_tag_5,
            R.drawable.icon_tag_4,
            R.drawable.icon_tag_6
    };
	private Context mContext;

	public DetailSecurityAdapter(Context context, int[] tag) {
        mContext = context;
        tags = tag;
        mInflater = LayoutInflater.from(context);
        // 5 dp converted to pixels: with density 2.0 this gives 10 pixels. The cast drops any
        // fraction.
        padding = (int) ( 5f * context.getResources().getDisplayMetrics().density);
        paddingt = (int) ( 5f * context.getResources().getDisplayMetrics().density);
    }


    @Override
    public int getItemCount() {
        // A null tag array gives an empty row.
        return tags == null ? 0 : tags.length;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ImageView img = new ImageView(mContext);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Only left and right padding is set, to space out the icons in the row.
        img.setPadding(padding, 0, padding, 0);
        final ViewHolder holder = new ViewHolder(img);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        try {
            // Tag 4 shows icon_tag_5 and tag 5 shows icon_tag_4, in array order. A tag outside 1
            // to 6 throws, is caught here, and the image is cleared.
            holder.img.setImageResource(resIds[tags[i] - 1]);
        } catch (Exception e) {
            holder.img.setImageDrawable(null);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView img;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v;
        }
    }
}
