/*
 * Shows a subject's image attachments as thumbnail cells. Binding records each cell's position and
 * loads the attachment URL into it. A tap collects every attachment URL the adapter holds at that
 * moment and opens the photo viewer at the tapped index. The holder is an inner class, so its
 * listener reads the adapter's items and count directly.
 */
package com.miriren.softsky.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.forum.bean.Attachment;

public class SubjectDetailPicsAdapter extends BaseHolderAdapter<Attachment, SubjectDetailPicsAdapter.ViewHolder>

{
	
	public SubjectDetailPicsAdapter(Context context) {
		super(context);
	}
	


	/**
	 * Delegates unchanged to the base count, which sizes both the list of cells and the URL array
	 * built on a tap.
	 */
	@Override
	public int getCount() {
		return super.getCount();
	}


	@Override
	protected SubjectDetailPicsAdapter.ViewHolder oncreateViewHolder(LayoutInflater inflater,ViewGroup parent,int viewType) {
		View view = inflater.inflate(R.layout.listitem_subject_imgs, null);
		ViewHolder holder = new ViewHolder(view);
		// The image view is assigned here, after the constructor has run, so it is still null
		// inside the ViewHolder constructor.
		holder.img = (ImageView) view.findViewById(R.id.item_subject_imgs_img);
		return holder;
	}

	public class ViewHolder extends BaseHolderAdapter.ViewHolder {
		
		ImageView img;
		
		int position;
		
		public ViewHolder(final View itemView){
			super(itemView);
			
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The array is built at tap time from the current items, so it matches the
					// data as it is now. For example, with three attachments and the second cell
					// tapped, pics holds three URLs and position is 1.
					String[] pics = new String[getCount()];
					for(int i = 0;i < getCount();i++){
						Attachment attachment = get(i);
						pics[i] = attachment.getUrl();
					}
					
					ActivityHelper.startPhotoViewActivity(getContext(), position, pics);
					
				}
			});
		}
	}

	@Override
	protected void onBindViewHolder(SubjectDetailPicsAdapter.ViewHolder holder, int position) {

		Attachment attachment = get(position);
		// Stored so the single click listener of a recycled view knows which item the view now
		// shows.
		holder.position = position;
		// If loading fails, the cell shows the gray logo.
		BitmapLoader.with(getContext()).fitLoad(attachment.getUrl()).error(R.drawable.icon_logo_gray).into(holder.img);
		
	}


}
