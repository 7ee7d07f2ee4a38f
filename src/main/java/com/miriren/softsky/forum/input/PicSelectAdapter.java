/*
 * Backs a horizontal strip of up to nine photo paths, followed by one add cell while fewer than
 * nine are held. Tapping a photo's delete view removes that path, and tapping the add cell opens
 * the image picker for the remaining count.
 */
package com.miriren.softsky.forum.input;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class PicSelectAdapter extends
		RecyclerView.Adapter<PicSelectAdapter.ViewHolder> {
	private LayoutInflater mInflater;
	private Activity mContext;

	public class ViewHolder extends RecyclerView.ViewHolder {
		View del;
		ImageView img;
		/**
		 * Adapter position recorded at bind time; the click listeners, created once per holder,
		 * read it to know which item they act on.
		 */
		int position;

		public ViewHolder(View view) {
			super(view);
			del = view.findViewById(R.id.item_recycler_pic_select_del);
			img = (ImageView) view
					.findViewById(R.id.item_recycler_pic_select_img);

			del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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
						// Asks only for the remaining slots, for example 6 when 3 photos are held.
						ActivityHelper.startImageGetterActivityForResult(
								mContext, 9 - mPics.size(), null);
					}
				}
			});
		}
	}

	private ArrayList<String> mPics = new ArrayList<String>();

	public PicSelectAdapter(Activity context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void addPhotoPath(String path) {
		if (mPics.size() < 9) {
			mPics.add(path);
			notifyDataSetChanged();
		}
	}

	public void addPhotoPathArray(ArrayList<String> array) {
		// With photos already held, each path not yet present is added, and the oldest is dropped
		// first once nine are held, so the count stays at nine. An empty list takes the whole
		// array as given.
		if (mPics.size() > 0) {
			for (int i = 0; i < array.size(); i++) {
				if (!mPics.contains(array.get(i))) {
					if (mPics.size() == 9) {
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
		// Nine photos fill every cell; below that an extra cell holds the add button, so 3 photos
		// give 4 items.
		return mPics.size() == 9 ? mPics.size() : mPics.size() + 1;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		if (position < mPics.size()) {
			holder.del.setVisibility(View.VISIBLE);
			String img = mPics.get(position);
			Picasso.with(mContext).load(Uri.fromFile(new File(img)))
					.into(holder.img);
		} else {
			holder.img.setImageResource(R.drawable.icon_pic_select);
			holder.del.setVisibility(View.GONE);
		}
		holder.position = position;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_recycler_pic_select, null);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

}
