/*
 * Binds LiBaoBean rows through BaseHolderAdapter: creating a holder inflates libao_item and wires
 * a row click, and binding fills the views from the bean and its related game. A row click opens
 * LibaoDetailActivity with the bean id, and the copy button puts the shown code text on the
 * clipboard.
 */
package com.miriren.softsky.user.adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.find.bean.LiBaoBean;
import com.miriren.softsky.game.LibaoDetailActivity;
import com.miriren.softsky.ui.custom.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class MineLiBaoListAdapter extends BaseHolderAdapter<LiBaoBean, MineLiBaoListAdapter.ViewHolder>  {
	
	private Context mContext;
	
	public MineLiBaoListAdapter(Context context) {
		super(context);
		// Kept for TagAdapter and the clipboard call; other uses go through getContext.
		mContext = context;
	}

	@Override
	protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.libao_item, null);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	protected void onBindViewHolder(ViewHolder holder, int position) {
		holder.update(get(position));
	}
	
	class ViewHolder extends BaseHolderAdapter.ViewHolder {

		private TextView gameClassicTxt;

		private ImageView gameIcon;

		private TextView gameIntroTxt;

		private TextView gameNameTxt;

		private TextView gameSizeTxt;
		private TextView jiHuoMaTxt;
		private TextView liBaoContentTxt;
		private HorizontalListView tagView;
		private Button copyBtn;
		
		public ViewHolder(View view) {
			super(view);
			init(view);
		}
		
		
		/**
		 * The row click listener is set once per view and reads the libao field at click time, so
		 * it uses whichever bean was bound last.
		 */
		private void init(final View convertView){
			gameIcon = (ImageView) convertView.findViewById(R.id.gameIcon);
			gameNameTxt = (TextView) convertView.findViewById(R.id.gameNameTxt);
			gameClassicTxt = (TextView) convertView.findViewById(R.id.gameClassicTxt);
			gameSizeTxt = (TextView) convertView.findViewById(R.id.gameSizeTxt);
			gameIntroTxt = (TextView) convertView.findViewById(R.id.gameIntroTxt);
			liBaoContentTxt = (TextView)convertView.findViewById(R.id.liBaoContentTxt);
			jiHuoMaTxt = (TextView)convertView.findViewById(R.id.jiHuoMaTxt);
			tagView = (HorizontalListView)convertView.findViewById(R.id.tagView);
			copyBtn = (Button)convertView.findViewById(R.id.copyBtn);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MineLiBaoListAdapter.this.getContext(), LibaoDetailActivity.class);
					// The id goes in as a string extra, for example 7 becomes "7".
					intent.putExtra("id", "" + libao.getId());
					MineLiBaoListAdapter.this.getContext().startActivity(intent);
				}
			});
			
		}
		
		/**
		 * Set by update; it is null until the first bind.
		 */
		private LiBaoBean libao;
		
		/**
		 * getGame must not return null, since every game field below is read through it.
		 */
		private void update(LiBaoBean libao){
			this.libao = libao;
			BitmapLoader.with(MineLiBaoListAdapter.this.getContext()).load(libao.getIcon()).error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray).into(gameIcon);
			gameNameTxt.setText(libao.getTitle());
			gameClassicTxt.setText(libao.getGame().getClass_type());
			gameSizeTxt.setText(libao.getGame().getSize());
			liBaoContentTxt.setText(libao.getIntro());
			gameIntroTxt.setText(libao.getGame().getIntro());
			jiHuoMaTxt.setText(libao.getSequence());
			
			List<String> tags = new ArrayList<String>();
			// At most three tags are shown: a list of 5 keeps the first three, while 3 or fewer
			// passes the game's own list to TagAdapter.
			if(libao.getGame().getSxbiao().size() > 3){
				tags.add(libao.getGame().getSxbiao().get(0));
				tags.add(libao.getGame().getSxbiao().get(1));
				tags.add(libao.getGame().getSxbiao().get(2));
			}else{
				tags = libao.getGame().getSxbiao();
			}
			tagView.setAdapter(new TagAdapter(mContext, tags));
			
			copyBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Copies the trimmed text shown in the code view, not a value read from the
					// bean.
					AppUtils.CopyToClipboar(mContext, jiHuoMaTxt.getText().toString().trim());
				}
			});
		}
	}
}
