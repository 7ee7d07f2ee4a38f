/*
 * Lists gift packs for a game. Each row shows the title, intro and remaining share as text and as
 * a progress bar, and its get button opens the detail screen for that pack's id. Binding happens
 * in the holder's update(int), which stores the bean the click handler later reads.
 */
package com.miriren.softsky.game.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.find.bean.LiBaoBean;

public class DetailLibaoAdapter extends
		BaseHolderAdapter<LiBaoBean, DetailLibaoAdapter.ViewHolder> {
	public DetailLibaoAdapter(Context context) {
		super(context);
	}

	@Override
	protected ViewHolder oncreateViewHolder(LayoutInflater inflater,
			ViewGroup parent, int viewType) {
		View contentView = inflater.inflate(R.layout.listitem_libao_game_detail, null);
		ViewHolder holder = new ViewHolder(contentView);
		return holder;
	}

	/**
	 * Left empty because the holder's update(int) does the binding.
	 */
	@Override
	protected void onBindViewHolder(ViewHolder holder, int position) {
		
	}

	class ViewHolder extends BaseHolderAdapter.ViewHolder {
		ImageView icon;
		TextView name;
		TextView residue;
		TextView intro;
		View get;
		ProgressBar progress;
		private LiBaoBean liBaoBean;

		public ViewHolder(View view) {
			super(view);

			icon = (ImageView) view.findViewById(R.id.item_libao_game_icon);
			name = (TextView) view.findViewById(R.id.item_libao_game_title);
			residue = (TextView) view.findViewById(R.id.item_libao_game_residue);
			intro = (TextView) view.findViewById(R.id.item_libao_game_intro);
			get = view.findViewById(R.id.item_libao_game_get);
			progress = (ProgressBar) view.findViewById(R.id.item_libao_game_progress);
			get.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the bean from the latest update, so a recycled row opens the pack it
					// shows now.
					ActivityHelper.startLibaoDetailActivity(getContext(), "" + liBaoBean.getId());
				}
			});
		}

		@Override
		public void update(int position) {
			super.update(position);
			liBaoBean = get(position);
			name.setText("" + liBaoBean.getTitle());
			float residue_ = liBaoBean.getResidue();
			float total = liBaoBean.getTotal();
			// Float division, then truncation: 37 left of 120 gives 30.83, shown as 30%. A total
			// of 0 yields NaN or Infinity, which the cast turns into 0 or Integer.MAX_VALUE.
			int offset = (int) (residue_/total*100);
			residue.setText("剩余：" + offset+"%");
			// Max and progress are truncated to int, so the bar follows the raw counts rather than
			// the percent.
			progress.setMax((int) total);
			progress.setProgress((int) residue_);
			intro.setText("" + liBaoBean.getIntro());
		}
	}

}
