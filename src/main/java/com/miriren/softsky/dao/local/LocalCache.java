/*
 * Wraps one private preferences file in a lazily created singleton. getCache builds it on the
 * first call, and later calls return that instance whatever context they pass. writeLocal stores a
 * string under a key, and readLocal returns it, or null if the key is absent.
 */
package com.miriren.softsky.dao.local;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalCache {

	private SharedPreferences mSharePre;

	private String name = "bzcache";
	private static LocalCache instance;
	private SharedPreferences.Editor mEdit;

	private LocalCache(Context context) {
		mSharePre = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 单例，实例化后，再次调用实例化会返回之前的实例
	 * 
	 * @param context
	 * @return
	 */
	public static LocalCache getCache(Context context) {
		if (instance == null)
			instance = new LocalCache(context);
		return instance;
	}

	/**
	 * 通用的写入本地方法
	 * 
	 * @param key
	 * @param value
	 */
	public void writeLocal(String key, String value) {
		if (mEdit == null)
			mEdit = mSharePre.edit();
		mEdit.putString(key, value);
		mEdit.commit();
	}

	public String readLocal(String key) {
		return mSharePre.getString(key, null);
	}
}
