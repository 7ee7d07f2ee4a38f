/*
 * Fills a grid of classic categories, each cell showing a picture, a title and a count, and opens
 * ClassicDetailActivity for the tapped category. Views are built once per cell by ViewHolder.init
 * and refilled by update on every getView. The click handler reads the holder's current bean at
 * the moment it is tapped.
 */
package com.miriren.softsky.game.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.game.ClassicDetailActivity;
import com.miriren.softsky.game.bean.ClassicBean;

import java.util.ArrayList;
import java.util.List;

public class ClassicAdapter extends BaseAdapter {
	private List<ClassicBean> mClasses = new ArrayList<ClassicBean>();
	private Context mContext;
	private LayoutInflater mInflater;
	public ClassicAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * A null list keeps the current cells but still triggers a redraw.
	 */
	public void setClassicList(List<ClassicBean> classes){
		if(classes != null ){
			mClasses.clear();
			mClasses.addAll(classes);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mClasses.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ClassicBean classic = mClasses.get(position);
		final ViewHolder viewHolder;
		if(convertView == null ){
			convertView = mInflater.inflate(R.layout.griditem_classic, null);
			viewHolder = new ViewHolder();
			viewHolder.init(convertView);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.update(classic);
		return convertView;
	}
	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView total;
		ClassicBean classic;
		void init(View convertView){
			icon = (ImageView) convertView.findViewById(R.id.item_classic_img);
			title = (TextView) convertView.findViewById(R.id.item_classic_title);
			total = (TextView) convertView.findViewById(R.id.item_classic_total);
			
			// Registered once per cell; classic is read at click time, so a reused cell opens the
			// category it shows now, passing its id as "type" and its title as "title".
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ClassicDetailActivity.class);
					intent.putExtra("type", classic.getId());
					intent.putExtra("title", classic.getTitle());
					mContext.startActivity(intent);
				}
			});
			
		}
		void update(ClassicBean classic){
			// Kept for the click handler set up in init.
			this.classic =classic;
			BitmapLoader.with(mContext).load(classic.getPic()).error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray).into(icon);
			title.setText(classic.getTitle());
			// A total of 12 shows as 共12款.
			total.setText("共"+classic.getTotal()+"款");
		}
	}
}
