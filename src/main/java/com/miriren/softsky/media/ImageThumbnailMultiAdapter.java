/*
 * Shows image rows in a grid loaded through Glide, in one of two modes fixed at construction by
 * MAX_CHECKED. At -1, the default, the checkbox area is hidden and a tap opens ImageCropActivity
 * for result (request code 3) with the row's _ID and mFlag. At any other value a tap toggles the
 * checkbox, and the checked-change listener adds or removes the _ID in mapChecked within the
 * limit. bindView re-applies the checked state from mapChecked, so selections survive recycling,
 * and getSelect turns the stored ids into file paths.
 */
package com.miriren.softsky.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miriren.softsky.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class ImageThumbnailMultiAdapter extends CursorAdapter {

	public static final boolean DEBUG = false;

	public final static int IMAGE_ID_COLUMN = 0;
	public final static int IMAGE_NAME_COLUMN = 1;

	/**
	 * -1 means no selection mode; any other value caps the selection. At 0 the checkbox is shown
	 * but every check is refused, since size() < 0 is never true.
	 */
	private int MAX_CHECKED = -1;
	private final Context mContext;

	private LayoutInflater mInflater;
	/**
	 * Key and value are both the _ID string. Being a HashMap, its order is unrelated to grid
	 * order.
	 */
	private Map<String, String> mapChecked;
	private String mFlag;
	public ImageThumbnailMultiAdapter(Context context, Cursor c,
			boolean autoRequery) {
		super(context, c, autoRequery);
		mapChecked = new HashMap<String, String>();
		mContext = context;
		init(c);
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Leaves MAX_CHECKED at -1, so this gives the tap-to-crop mode with a flag extra.
	 */
	public ImageThumbnailMultiAdapter(Context context, Cursor c,String flag) {
		this(context, c,true);
		mFlag = flag;
	}
	public ImageThumbnailMultiAdapter(Context context, Cursor c,int MAX) {
		this(context, c,true);
		this.MAX_CHECKED = MAX;
	}

	private void init(Cursor c) {
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int position = cursor.getInt(IMAGE_ID_COLUMN);
		String _id = cursor
				.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
		final ViewHolder holder = (ViewHolder) view.getTag();
		// Must be set before setChecked below. The checked-change listener reads holder._id, and
		// with the previous id still there, a switch to unchecked would remove the previous row
		// from mapChecked.
		holder._id = _id;
		Uri uri = ContentUris.withAppendedId(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, position);
		Uri imageid = ContentUris.withAppendedId(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, position);
		Glide.with(mContext).load(imageid).into(holder.img);
		// When the state changes, setChecked fires the listener. Since the new state already
		// matches the map, no branch there runs, but the select listener is still notified.
		if (mapChecked.containsKey(holder._id)) {
			holder.box.setChecked(true);
		} else {
			holder.box.setChecked(false);
		}
	}

	@Override
	public View newView(Context context, final Cursor cursor, ViewGroup parent) {
		View view;
		view = mInflater.inflate(R.layout.griditem_album_multi, null);
		final ViewHolder holder = new ViewHolder();
		holder.img = (ImageView) view.findViewById(R.id.album_item_multi_img);
		holder.box = (CheckBox) view.findViewById(R.id.album_item_multi_img_check);
		holder.box_parent = view.findViewById(R.id.album_item_multi_check_parent);
		// MAX_CHECKED is only set in constructors, so this choice made at inflation stays valid
		// for the cell's whole life.
		if(MAX_CHECKED == -1){
			holder.box_parent.setVisibility(View.GONE);
		}else {
			holder.box_parent.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(MAX_CHECKED == -1){
					Intent intent = new Intent(mContext, ImageCropActivity.class);
					intent.putExtra(MediaStore.Images.Media._ID, holder._id);
					intent.putExtra("flag", mFlag);
					((Activity) mContext).startActivityForResult(intent, 3);
				}else {
					// Toggling goes through the checked-change listener, which enforces the limit.
					holder.box.toggle();
				}

			}
		});

		view.setTag(holder);
		holder.box_parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.box.toggle();
			}
		});
		holder.box.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		holder.box
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Example with MAX_CHECKED 3 and three ids stored: checking a fourth takes
						// the second branch, which shows a toast and unchecks the box. That
						// re-enters this listener with isChecked false and an id not in the map,
						// so nothing changes and the count stays 3.
						if (isChecked && mapChecked.size() < MAX_CHECKED
								&& !mapChecked.containsKey(holder._id)) {
							mapChecked.put(holder._id, holder._id);
						} else if (isChecked
								&& !mapChecked.containsKey(holder._id)){
							Toast.makeText(mContext, "已经到达上限", Toast.LENGTH_SHORT).show();
							buttonView.setChecked(false);
						}else if (!isChecked
								&& mapChecked.containsKey(holder._id)) {
							mapChecked.remove(holder._id);
						}
						// Runs after every change, including ones that change nothing and the
						// re-entrant uncheck, so the same count can be reported more than once.
						onSelect(mapChecked.size(), getCount());
					}
				});
		return view;
	}
	public interface OnItemSelectListener{
		public void onSelect(int selTotal,int total);
	}
	public OnItemSelectListener mSelectListenenr;
	/**
	 * Runs one media store query per selected id on the calling thread. An id with no matching row
	 * adds an empty string.
	 */
	public ArrayList<String> getSelect() {
		ArrayList<String> result = new ArrayList<String>(mapChecked.values());
		ArrayList<String> files = new ArrayList<String>();
		for (int i = 0; i < result.size(); i++) {
			files.add(getImg(result.get(i)));
		}
		return files;
	}
	/**
	 * Adds to the current selection without clearing it, without checking MAX_CHECKED, and without
	 * notifying the listener. Cells on screen show the change only when next bound.
	 */
	public void setSelect(ArrayList<String> select){
		for (int i = 0; i < select.size(); i++) {
			String value = select.get(i);
			mapChecked.put(value, value);
		}
	}
	public void setOnItemSelectListener(OnItemSelectListener l){
		this.mSelectListenenr = l;
	}
	private void onSelect(int selTotal,int total){
		if(mSelectListenenr != null){
			mSelectListenenr.onSelect(selTotal, total);
		}
	}
	class ViewHolder {
		ImageView img;
		CheckBox box;
		View box_parent;
		String _id;
	}

	/**
	 * Queries the row with this _ID and returns the DATA column of the first row. Returns an empty
	 * string when the cursor is null or empty, and closes the cursor on each non-null path.
	 */
	private String getImg(String _id) {
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = mContext.getContentResolver();
		Cursor cursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media._ID
				+ "=?", new String[] { _id },
				MediaStore.Images.Media.DATA);
		if (cursor != null && cursor.moveToFirst()) {
			String str = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.close();
			return str;
		}else if(cursor != null){
			cursor.close();
		}
		return "";
	}

}
