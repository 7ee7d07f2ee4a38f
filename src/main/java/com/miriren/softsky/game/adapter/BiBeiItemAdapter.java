/*
 * Shows a checklist of games where tapping a row toggles its checkbox and keeps a selection list
 * in step with it. The full list lives in games and the chosen ones in gameSelect. setSelectAll
 * rewrites gameSelect wholesale and redraws, while row taps change it one game at a time through
 * each checkbox's change listener. After a change, the registered OnCheckListener learns whether
 * some game is still unchecked, unless isFromClick is set. getGameSelect hands back the selection
 * list field itself.
 */
package com.miriren.softsky.game.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.game.bean.GameInfoBean;

import java.util.ArrayList;
import java.util.List;

public class BiBeiItemAdapter extends BaseAdapter {
	private List<GameInfoBean> gameSelect = new ArrayList<GameInfoBean>();
	private List<GameInfoBean> games = new ArrayList<GameInfoBean>();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Select-all flag: new rows start with this checked state, and reused rows are checked
	 * whenever it is set.
	 */
	private boolean selectall;
	private OnCheckListener mListener;
	/**
	 * When true, checkbox changes still update the selection but skip the listener; a row tap
	 * resets it to false before toggling.
	 */
	private boolean isFromClick;
	public BiBeiItemAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Replaces the rows with a copy of the given list; null leaves the adapter empty.
	 */
	public void setGames(List<GameInfoBean>  game){
		games.clear();
		if(game != null)
			games.addAll(game);
		notifyDataSetChanged();
	}
	public List<GameInfoBean > getGameSelect(){
		for(int i = 0; i < gameSelect.size();i++)
		{
			Log.e("",i + " -->"+String.valueOf(gameSelect.get(i)));
		}
		return gameSelect;
	}
	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Stores the flag and makes the selection all games or none; the redraw that follows sets
	 * every row's checkbox to it.
	 */
	public void setSelectAll(boolean select){
		selectall = select;
		gameSelect.clear();
		if(select)
			gameSelect.addAll(games);
		Log.e("","selectAll");

		notifyDataSetChanged();


	}
	public void setFromClick(boolean click){
		isFromClick = click;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder ;
		final GameInfoBean game = games.get(position);
		if(convertView==null){
			Log.e("","getView");

			convertView = mInflater.inflate(R.layout.listitem_bibei_item, null);
			viewHolder = new ViewHolder();

			viewHolder.check = (CheckBox) convertView.findViewById(R.id.item_bibei_item_check);
		    viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_bibei_item_icon);
		    viewHolder.type = (TextView) convertView.findViewById(R.id.item_bibei_item_type);
		    viewHolder.size = (TextView) convertView.findViewById(R.id.item_bibei_item_size);
		    viewHolder.title = (TextView) convertView.findViewById(R.id.item_bibei_item_title);
		    viewHolder.game = game;
		  
		    // Added once per inflated row and reads viewHolder.game at change time, so after reuse
		    // it edits the selection for the game the row now shows; contains keeps a game from
		    // being added twice.
		    viewHolder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						if(!gameSelect.contains(viewHolder.game))
							gameSelect.add(viewHolder.game);
					}
					else{
						gameSelect.remove(viewHolder.game);
					}
					// Passes true while any game is unchecked: with 3 games, checking the second
					// gives 2 < 3, which is true; checking the third gives 3 < 3, which is false.
					if(mListener !=null && !isFromClick)
						mListener.onItemCheck(gameSelect.size() < games.size());
					
				}
			});
		    viewHolder.check.setChecked(selectall);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setFromClick(false);
					viewHolder.check.toggle();
				}
			});
			// Taps reach the checkbox only through the row's click listener, which toggles it.
			viewHolder.check.setClickable(false);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			// A reused row takes its new game first, then shows the select-all flag or whether that game is already selected.
			viewHolder.game = game;
			viewHolder.check.setChecked(selectall || gameSelect.contains(game));
		}
		viewHolder.update(game);
		return convertView;
	}
	class ViewHolder  {
		CheckBox check;
	    ImageView icon;
	    TextView type;
	    TextView size;
	    TextView title;
	    GameInfoBean game;
	    /**
	     * Binds the game and fills the views, using the full title when the short name is empty.
	     */
	    void update(GameInfoBean bean){
	    	this.game = bean;
	    	BitmapLoader.with(mContext).load(bean.getIcon()).error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray).into(icon);
	    	if(AppUtils.emptyStr(bean.getSimple_name())){
	    		title.setText(bean.getTitle());
	    	}else{
	    		title.setText(bean.getSimple_name());
	    	}
	    	type.setText(bean.getType());
	    	size.setText(bean.getSize());
	    	
	    }
	}
	/**
	 * Compares counts only; with no games and nothing selected, 0 == 0 gives true.
	 */
	public boolean isSelectAll() {
		return gameSelect.size() == games.size();
	}
	public void setOnCheckListener(OnCheckListener l){
		mListener = l;
	}
	public interface OnCheckListener{
		public void onItemCheck(boolean check);
	};
}
