/*
 * Shows a grid of face images, loading each one from the app's assets at "emoji/" followed by the
 * entry's value.
 */
package com.miriren.softsky.forum.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.forum.input.FaceUtils;
import com.miriren.softsky.imgloader.ImageLoader;

public class FaceSelectAdapter extends BaseHolderAdapter<FaceUtils.FaceMap, FaceSelectAdapter.ViewHolder>{

    public FaceSelectAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.griditem_face_select, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        FaceUtils.FaceMap faceMap = get(position);
        // Example: a value of "a.png" loads the asset "emoji/a.png".
        BitmapDrawable drawable = ImageLoader.create(getContext()).loadAssets("emoji/" + faceMap.getValue());
        // A null drawable leaves the image view as it was.
        if(drawable != null){
            holder.img.setImageDrawable(drawable);
        }
    }

    public class ViewHolder extends BaseHolderAdapter.ViewHolder{
        private ImageView img;


        public ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.item_face_select_img);
        }
    }
}
