/*
 * Shows a game's screenshots in a RecyclerView from an array of URL strings, and opens a photo
 * viewer at the tapped image. Relative paths get an image host prefix before loading.
 */
package com.miriren.softsky.game.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;

public class DetailScreenCapAdapter extends RecyclerView.Adapter<DetailScreenCapAdapter.ViewHolder> {

    LayoutInflater mInflater;
    private Context mContext;
    private String[] screencaps;

    public DetailScreenCapAdapter(Context context, String[] screencap) {
        mContext = context;
        screencaps = screencap;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list instead of an error.
        return screencaps == null ? 0 : screencaps.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        String url = screencaps[i];

        // relative paths are served from the image host
        if (!url.contains("http://") && !url.contains("https://")) {
            Log.e("", "url:" + url);
            url = "http://img.example" + url;
        }

        BitmapLoader.with(mContext).load(url).loading(R.drawable.icon_logo_gray_2).intoFull(viewHolder.img);
        // The position is stored because the click listener is created once per holder in
        // onCreateViewHolder and must read the item the holder shows now.
        viewHolder.position = i;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View img;
        img = mInflater.inflate(R.layout.horizontal_item, null);
        final ViewHolder holder = new ViewHolder(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets the full array and the tapped index, so the unprefixed paths
                // from the array are passed as they are.
                ActivityHelper.startPhotoViewActivity(mContext, holder.position, screencaps);
            }
        });
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView txt;
        int position;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.horizontal_item_img);

        }
    }
}
