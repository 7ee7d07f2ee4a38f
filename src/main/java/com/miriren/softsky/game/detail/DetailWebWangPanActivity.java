/*
 * A web screen for a cloud-drive download page that sets a fixed left title and, during action bar
 * setup, reads the game icon and id from its intent.
 */
package com.miriren.softsky.game.detail;

import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.base.BaseWebActivity;

/**
 * 网盘下载
 * 
 */
public class DetailWebWangPanActivity extends BaseWebActivity {
	private String mGameIcon;
	private String mGameId;

	/**
	 * Extra keys a launching intent uses for the game id, icon and name.
	 */
	public final static String FLAG_GAMEID="game_id";
	public final static String FLAG_GAMEICON="game_icon";
	public final static String FLAG_GAMENAME="game_name";

	@Override
	public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
		super.onInitActionBar(actionbar);
		actionbar.setLeftTitle("网盘下载");
		mGameIcon =getIntent().getStringExtra(FLAG_GAMEICON);
		mGameId = getIntent().getStringExtra(FLAG_GAMEID);
	}

}
