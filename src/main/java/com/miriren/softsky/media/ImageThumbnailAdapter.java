/*
 * Binds image rows from a cursor to grid cells. newView inflates a cell, stores a ViewHolder as
 * its tag and attaches a tap handler. bindView fetches that holder back, records the row's _ID
 * string in it, and loads the image from the external media store through Picasso with a gray logo
 * placeholder. A tap opens ImageCropActivity for result with request code 3 and passes the _ID the
 * cell was last bound to.
 */
package com.miriren.softsky.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.miriren.softsky.R;
import com.squareup.picasso.Picasso;

@SuppressLint("InflateParams")
public class ImageThumbnailAdapter extends CursorAdapter {

	public static final boolean DEBUG = false;

	public final static int IMAGE_ID_COLUMN = 0;
	public final static int IMAGE_NAME_COLUMN = 1;

	/**
	 * Used by Picasso and to start the crop activity. The tap handler casts it to Activity, so the
	 * adapter must be built with an Activity context.
	 */
	private final Context mContext;

	private LayoutInflater mInflater;

	@SuppressWarnings("deprecation")
	public ImageThumbnailAdapter(Context context, Cursor c) {
		// Delegates with autoRequery set to true.
		this(context, c, true);
	}

	@SuppressWarnings("deprecation")
	public ImageThumbnailAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		mContext = context;
		init(c);
		mInflater = LayoutInflater.from(context);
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
		// The cursor must hold the image id at column 0 and also expose a _ID column; the column-0
		// value is appended to the images URI.
		int position = cursor.getInt(IMAGE_ID_COLUMN);
		String _id = cursor
				.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
		final ViewHolder holder = (ViewHolder) view.getTag();
		holder._id = _id;
		Uri uri = ContentUris.withAppendedId(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, position);

		Picasso.with(mContext).load(uri).placeholder(R.drawable.icon_logo_gray)
				.into(holder.img);
	}

	@Override
	public View newView(Context context, final Cursor cursor, ViewGroup parent) {
		View view;
		view = mInflater.inflate(R.layout.griditem_album, null);
		final ViewHolder holder = new ViewHolder();
		holder.img = (ImageView) view.findViewById(R.id.album_item_img);
		view.setTag(holder);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// holder._id is read at tap time, not when the cell is created, so a recycled cell
				// opens the row it currently shows.
				Intent intent = new Intent(mContext, ImageCropActivity.class);
				intent.putExtra(MediaStore.Images.Media._ID, holder._id);
				((Activity) mContext).startActivityForResult(intent, 3);

			}
		});

		return view;
	}

	class ViewHolder {
		ImageView img;
		String _id;
	}

}
