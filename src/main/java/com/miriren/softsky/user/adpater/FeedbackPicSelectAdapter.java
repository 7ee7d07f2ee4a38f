/*
 * Backs a picker of up to four local image paths for feedback. It shows the chosen paths as
 * thumbnails, followed by an add tile while fewer than four are chosen. The paths live in one
 * static list that every instance and the static merge method share, and each constructor call
 * replaces that list with an empty one. Each ViewHolder records its bound position: its delete
 * button removes that path, and its image opens the image getter asking for the slots left.
 */
package com.miriren.softsky.user.adpater;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;

import java.io.File;
import java.util.ArrayList;

public class FeedbackPicSelectAdapter extends RecyclerView.Adapter<FeedbackPicSelectAdapter.ViewHolder> {

    private Activity mContext;
    private LayoutInflater mInflater;
    private static ArrayList<String> mPics = new ArrayList<>();

    public FeedbackPicSelectAdapter(Activity context) {
        mContext = context;
        mPics = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    public void addPhotoPath(String path) {
        // Paths past the fourth are ignored without any feedback.
        if (mPics.size() < 4) {
            mPics.add(path);
            notifyDataSetChanged();
        }
    }

    /**
     * Merges picked paths into an existing selection. Each path not yet present is appended, and
     * when four are already held the oldest (index 0) is dropped first. Example: [a,b,c,d] merged
     * with [e,b] gives [b,c,d,e], because e pushes out a and b is already present. Being static,
     * it cannot notify the adapter.
     */
    public static void addPhotoPathArray(ArrayList<String> array) {
        if (mPics.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                if (!mPics.contains(array.get(i))) {
                    if (mPics.size() == 4) {
                        mPics.remove(0);
                    }
                    mPics.add(array.get(i));
                }
            }
        } else {
            // With an empty selection the whole array is copied as given, without the duplicate
            // check or the four-path limit.
            mPics.addAll(array);
        }
    }

    /**
     * Same merge as addPhotoPathArray, followed by a refresh of the list.
     */
    public void addPhotoPathArray2(ArrayList<String> array) {
        if (mPics.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                if (!mPics.contains(array.get(i))) {
                    if (mPics.size() == 4) {
                        mPics.remove(0);
                    }
                    mPics.add(array.get(i));
                }
            }
        } else {
            mPics.addAll(array);
        }
        notifyDataSetChanged();
    }


    public ArrayList<String> getPics() {
        return mPics;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add tile, and it disappears at four paths. Example: two paths give
        // three items, with position 2 as the add tile.
        return mPics.size() == 4 ? mPics.size() : mPics.size() + 1;// 添加一个添加按钮
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position < mPics.size()) {
            holder.del.setVisibility(View.VISIBLE);
            String img = mPics.get(position);
            Glide.with(mContext).load(Uri.fromFile(new File(img))).into(holder.img);
        } else {
            holder.img.setImageResource(R.drawable.icon_add_pic);
            holder.del.setVisibility(View.GONE);
        }
        // Stored for the click handlers, which read it to know which item their row currently
        // shows.
        holder.position = position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = mInflater.inflate(R.layout.item_recycler_feedback_pic_select, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        View del;
        int position;

        public ViewHolder(View view) {
            super(view);
            del = view.findViewById(R.id.item_recycler_pic_select_del);
            img = (ImageView) view.findViewById(R.id.item_recycler_pic_select_img);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard skips the add tile, whose position equals the list size.
                    if (position < mPics.size()) {
                        mPics.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position >= mPics.size()) {
                        // Requests only the remaining slots: with one path chosen, it asks for at
                        // most three.
                        ActivityHelper.startImageGetterActivityForResult(mContext, 4 - mPics.size(), null);
                    }
                }
            });
        }
    }
}
