/*
 * create() builds one shared instance on its first call and returns that same instance afterwards.
 * main() returns a new RankTabFragment on every call.
 */
package com.miriren.softsky.rank;

import android.support.v4.app.Fragment;

import com.miriren.softsky.rank.fragment.RankTabFragment;

public class AppRankManager {
	private static AppRankManager manager;

	private AppRankManager() {

	}


	public static AppRankManager create() {
		if (manager == null) {
			manager = new AppRankManager();
		}
		return manager;
	}

	public Fragment main(){
		return new RankTabFragment();
	}
}
