/*
 * Lists activity entries, each pairing a user's avatar and name with a game's icon and name, and
 * opens that game's detail screen when a row is tapped. getView inflates a row once, caches its
 * views in ViewHolder, and rebinds the entry at the given position each time. The row's click
 * handler reads the holder's current entry.
 */
package com.miriren.softsky.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.game.bean.DynamicBean;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {
	private Context mContext;
	private List<DynamicBean> dynamics = new ArrayList<DynamicBean>();
	private LayoutInflater mInflater;
	public DynamicAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Copies the given list over the current one; the argument must not be null, since addAll is
	 * called on it directly.
	 */
	public void setDynamics(List<DynamicBean> dynamic){
		dynamics.clear();
		dynamics.addAll(dynamic);
		notifyDataSetChanged();
	}
	public DynamicBean getDynamicBean(int position){
		// Returns null for any position at or past the end instead of throwing.
		return position < dynamics.size()? dynamics.get(position) : null;
	}
	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewholder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.listitem_dynamic, null);
			viewholder= new ViewHolder();
			viewholder.init(convertView);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		DynamicBean dynamic = dynamics.get(position);
		viewholder.update(dynamic);
		return convertView;
	}
	class ViewHolder {
		ImageView game_icon;
		TextView game_name;
		TextView user_name;
		ImageView user_icon;
		DynamicBean dynamic;
		void init(View convertView){
			game_icon =(ImageView) convertView.findViewById(R.id.item_dynamic_game_icon);
			user_name =(TextView) convertView.findViewById(R.id.item_dynamic_user_name);
			game_name =(TextView) convertView.findViewById(R.id.item_dynamic_game_name);
			user_icon =(ImageView) convertView.findViewById(R.id.item_dynamic_user_icon);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The id becomes a string by appending it to an empty string, so id 42 is
					// passed as "42".
					ActivityHelper.startGameDetailActivity(mContext,dynamic.getId()+"");
				}
			});
		}
		void update(DynamicBean dynamic){
			this.dynamic = dynamic;
			// A missing or failed avatar falls back to the default avatar, and a game icon falls
			// back to the gray logo.
			BitmapLoader.with(mContext).load(dynamic.getUser_img()).error(R.drawable.icon_default_avatar).loading(R.drawable.icon_default_avatar).into(user_icon);
			BitmapLoader.with(mContext).load(dynamic.getGame_img()).error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray).into(game_icon);
			user_name.setText(dynamic.getUser_name());
			game_name.setText(dynamic.getGame_name());
		}
	}
}
