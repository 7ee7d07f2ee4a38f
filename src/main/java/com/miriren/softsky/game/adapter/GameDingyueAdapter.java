/*
 * Lists games with a subscribe button whose label and colors follow each game's Is_shoucang value:
 * 1 shows the subscribed state, and any other value shows the subscribe state. A tap sends users
 * who are not logged in to the login screen. Otherwise it posts a subscribe request for an
 * unsubscribed game or sends an unsubscribe GET for a subscribed one, and marks the game -1 until
 * the reply comes, when the callback stores the final value. Because the holder keeps the game it
 * currently shows, each reply repaints the button only if the row still shows that game.
 */
package com.miriren.softsky.game.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.user.UserManager;

public class GameDingyueAdapter  extends BaseHolderAdapter<GameInfoBean,GameDingyueAdapter.ViewHolder> {
	/**
	 * Both color lists are loaded once here and reused for every button repaint.
	 */
	private final ColorStateList green_colors;
	private final ColorStateList gray_colors;
	public GameDingyueAdapter(Context context) {
		super(context);
		green_colors = context.getResources().getColorStateList(R.color.text_green_white_sel);
		gray_colors =context.getResources().getColorStateList(R.color.text_a0a0a0_fff_sel);
	}

	@Override
	protected ViewHolder oncreateViewHolder(LayoutInflater inflater,
			ViewGroup parent, int viewType) {
		View contentView = inflater.inflate(R.layout.listitem_game_dingyue, null);
		ViewHolder holder = new ViewHolder(contentView);
		return holder;
	}

	@Override
	protected void onBindViewHolder(ViewHolder holder, int position) {

	}

	class ViewHolder extends BaseHolderAdapter.ViewHolder {
		private final ImageView mIcon;
		private final Button mDingyue;
		private final TextView mDec;
		private final TextView mClassic;
		private final TextView mSize;
		private final View mLibao;
		private final TextView mTitle;
		/**
		 * The game the row currently shows; set in update and read by the click handler and by
		 * reply callbacks to tell whether the row was reused meanwhile.
		 */
		GameInfoBean gameInfoBean;
		public ViewHolder(View view) {
			super(view);

			mIcon = (ImageView) view.findViewById(R.id.item_game_dingyue_icon);
		    mDingyue = (Button) view.findViewById(R.id.item_game_dingyue_btn_download);
		    mDec = (TextView) view.findViewById(R.id.item_game_dingyue_dec);
		    mClassic = (TextView) view.findViewById(R.id.item_game_dingyue_info_classic);
		    mSize = (TextView) view.findViewById(R.id.item_game_dingyue_info_size);
		    mLibao = view.findViewById(R.id.item_game_dingyue_libao);
		    mTitle = (TextView) view.findViewById(R.id.item_game_dingyue_title);
			
		    mDingyue.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Captured in a final local so the callbacks keep the game that was tapped
					// even if the holder is rebound before the reply.
					final GameInfoBean game = gameInfoBean;
					if (!UserManager.getInstance()
							.checkLogin()) {
						ActivityHelper.startUserLoginActivity(getContext());
			        } else {
			            // -1 marks a subscribe/unsubscribe request still in flight
			            if (-1 == gameInfoBean.getIs_shoucang()) {
			                Toast.makeText(getContext(), "请稍后", Toast.LENGTH_SHORT).show();
			            } else {
			            	if(game.getIs_shoucang() == 0){
		            			String www_uid = UserManager.getInstance().getUser().getWww_uid();
		            			// Subscribing is a form POST to rss/as with the user's uid, type 1
		            			// and the game id as key_id.
		            			PostFormBuilder builder = new PostFormBuilder("http://gateway.example/v3/", "rss/as")
		            			.put("uid", www_uid)
		            			.put("type", "1")
		            			.put("key_id", game.getId());

				                BzHttp.create(getContext())
				                        .post(builder)
				                        .execute(new HibernateCallback<String>() {

				                            @Override
				                            public void onSuccess(SuccessResponse<String> response) {
				                            	// If the row now shows another game, its button is
				                            	// left alone, but the tapped game's flag is still
				                            	// set to 1 so a later update paints it as
				                            	// subscribed.
				                            	if (ViewHolder.this.gameInfoBean == game) {
				                            	mDingyue.setText("已订阅");
				            					mDingyue.setTextColor(gray_colors);
				            					mDingyue.setBackgroundResource(R.drawable.shape_corner_1000_stroke_a0a0a0_fff_sel);
				                            	}
				                                game.setIs_shoucang(1);
				                            }

				                            @Override
				                            public void onFailed(ErrorResponse response) {
				                            	// A failed subscribe restores 0 so the game can be
				                            	// tapped again.
				                            	game.setIs_shoucang(0);
				                            }
				                        });
			            	}else{
		            			String www_uid = UserManager.getInstance().getUser().getWww_uid();
		            			// Unsubscribing is a GET to rss/ds with the same three parameters.
		            			GetBuilder builder = new GetBuilder()
		            			.baseUrl("http://gateway.example/v3/")
		            			.method("rss/ds")
		            			.put("uid", www_uid)
		            			.put("type", "1")
		            			.put("key_id", game.getId());

				                BzHttp.create(getContext())
				                        .get(builder)
				                        .execute(new HibernateCallback<String>() {

				                            @Override
				                            public void onSuccess(SuccessResponse<String> response) {
				                            	if (ViewHolder.this.gameInfoBean == game) {
				                            	mDingyue.setText("订阅");
				            					mDingyue.setTextColor(green_colors);
				            					mDingyue.setBackgroundResource(R.drawable.shape_corner_1000_stroke_green_sel);
				                            	}
				            					game.setIs_shoucang(0);
				                            }

				                            @Override
				                            public void onFailed(ErrorResponse response) {
				                            	// A failed unsubscribe restores 1.
				                            	game.setIs_shoucang(1);
				                            }
				                        });
			            	}
			                // Set after the request is started; while it stays -1, further taps
			                // only show a wait message.
			                gameInfoBean.setIs_shoucang(-1);
			            }
					}
				}
			});
		}

		@Override
		public void update(int position){
			super.update(position);
			// Looks up the game by position through the base adapter and records it for the click
			// handler and callbacks.
			final GameInfoBean gameInfoBean = get(position);
		    this.gameInfoBean =gameInfoBean;
			// Any value other than 1, including -1 while a request is pending, paints the
			// subscribe state.
			if(gameInfoBean.getIs_shoucang() == 1){
				mDingyue.setText("已订阅");
				mDingyue.setTextColor(gray_colors);
				mDingyue.setBackgroundResource(R.drawable.shape_corner_1000_stroke_a0a0a0_fff_sel);
			}else{
				mDingyue.setText("订阅");
				mDingyue.setTextColor(green_colors);
				mDingyue.setBackgroundResource(R.drawable.shape_corner_1000_stroke_green_sel);
			}
			BitmapLoader.with(getContext()).load(gameInfoBean.getIcon()).loading(R.drawable.icon_logo_gray).error(R.drawable.icon_logo_gray).into(mIcon);
		    // Concatenating with an empty string turns each value into text, whatever its type.
		    mDec.setText(""+ gameInfoBean.getIntro());
		    mClassic.setText(""+ gameInfoBean.getClass_type());
		    mSize.setText(""+ gameInfoBean.getSize());
		    if(gameInfoBean.getLibao()){
		    	mLibao.setVisibility(View.VISIBLE);
		    	
		    }else{
		    	// GONE also removes the view's space from the layout.
		    	mLibao.setVisibility(View.GONE);
		    }
		    mTitle.setText(""+ gameInfoBean.getTitle());
		}
	}
}
