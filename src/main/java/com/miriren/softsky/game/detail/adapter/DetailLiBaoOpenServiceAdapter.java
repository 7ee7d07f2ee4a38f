/*
 * Lists games in a plain row layout with the number, gift icon and download button hidden. Each
 * holder finds its views once in init. onBindViewHolder then hands the bean at the position to
 * update, which loads the icon, sets the name and tags, and builds a description from the open
 * time and server fields.
 */
package com.miriren.softsky.game.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.ui.custom.DownloadBtnItem;
import com.miriren.softsky.widget.view.CustomTagView;

public class DetailLiBaoOpenServiceAdapter
		extends
		BaseHolderAdapter<GameInfoBean, DetailLiBaoOpenServiceAdapter.ViewHolder> {
	private static final String TAG = "OpenServiceAdapter";

	public DetailLiBaoOpenServiceAdapter(Context context) {
		super(context);

	}

	protected DetailLiBaoOpenServiceAdapter.ViewHolder oncreateViewHolder(
			LayoutInflater inflater, ViewGroup parent,
			int viewType) {
		// Null parent, so the root's XML layout params are not applied when inflating.
		View view = inflater.inflate(R.layout.listitem_game_normal_backup,
				null);
		DetailLiBaoOpenServiceAdapter.ViewHolder holder = new DetailLiBaoOpenServiceAdapter.ViewHolder(
				view);
		return holder;
	}
	@Override
	protected void onBindViewHolder(DetailLiBaoOpenServiceAdapter.ViewHolder holder, int position) {
		// The position indexes the base adapter's data directly; there is no header row here.
		holder.update(get(position));
	}
	
	class ViewHolder extends BaseHolderAdapter.ViewHolder {
		private GameInfoBean libao;
		private TextView mTextNum;
		private TextView mGameTitle;
		private ImageView mIconimg;
		private CustomTagView mTags;
		private TextView mDesc;
		private DownloadBtnItem mDownloadBtnItem;
		private ImageView mIcon;
		public ViewHolder(View view) {
			super(view);
			//初始化
			init(view);
		}
		private void init(View convertView) {
			mTextNum = ((TextView) convertView
					.findViewById(R.id.item_game_normal_text_number));
			mIcon = ((ImageView) convertView
					.findViewById(R.id.item_game_normal_icon));
			mIconimg = ((ImageView) convertView
					.findViewById(R.id.item_game_normal_libao));
			mGameTitle = ((TextView) convertView
					.findViewById(R.id.item_game_normal_title));
			mTags = ((CustomTagView) convertView
					.findViewById(R.id.item_game_normal_tags));
			mDesc = ((TextView) convertView.findViewById(R.id.item_game_normal_dec));
			mDownloadBtnItem = ((DownloadBtnItem) convertView
					.findViewById(R.id.item_game_normal_btn_download));
			
			// Hidden once at creation and never shown again, so recycled rows stay hidden as well.
			mTextNum.setVisibility(View.GONE);
			mIconimg.setVisibility(View.GONE);
			mDownloadBtnItem.setVisibility(View.GONE);
		}
		
		private void update(GameInfoBean libao) {
			this.libao = libao;
			// Falls back to the gray logo while loading and on error.
			BitmapLoader
			.with(getContext())
			.load(libao.getIcon())
			.error(R.drawable.icon_logo_gray)
			.loading(R.drawable.icon_logo_gray).into(mIcon);
			mGameTitle.setText(libao.getAd_name());
			mTags.setData(libao.getTag(),libao.getSize());
			// Cleared rather than left alone, so a recycled row drops the text of the previous
			// game.
			if(TextUtils.isEmpty(libao.getOpen_time())){
				mDesc.setText("");
			}else{
			// For example, server id 3 and name "S3" give "<formatted time> | 3 S3"; a null id or
			// name appears as "null".
			mDesc.setText(AppUtils.formatTime10_month(libao.getOpen_time()) + " | " + libao.getServer_id()+" "+libao.getServer_name());
			}
		}
	}
	
	
}
