/*
 * Stores strings, login fields and Java-serialized objects for the app, plus a memory-only record
 * of praised comment ids. Preferences go to the same file AppSettingManager uses, since both open
 * Constant.SETTING_NAME. A single instance is created on the first getCache call and shared
 * afterwards. The praise record is never written to storage, so it is empty again in each new
 * process.
 */
package com.miriren.softsky.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class CacheLocal {
	private static CacheLocal instance;
	private Context mContext;
	private SharedPreferences mSharePre;
	private SharedPreferences.Editor mEdit;

	private String userInfo = "userinfo";
	private final char hex[] = { '!', '@','#' ,'$' , '%' ,'^' ,'&' ,'*' } ;

	private CacheLocal(Context context) {
		mContext = context;
		initPre();
	}

	/**
	 * Does nothing when the context is null, which leaves both preference fields null; otherwise
	 * it opens the file only if a field is still missing.
	 */
	private void initPre() {
		if (mContext != null) {
			if (mSharePre == null || mEdit == null) {
				mSharePre = mContext.getSharedPreferences(Constant.SETTING_NAME,
						Context.MODE_PRIVATE);
				mEdit = mSharePre.edit();
			}
		}
	}

	public static CacheLocal getCache(Context context) {
		if (instance == null)
			instance = new CacheLocal(context);
		return instance;
	}

	/**
	 * Created on the first setPraiseCache call; only key presence is checked, and each stored
	 * value is true.
	 */
	private Map<String, Boolean> praiseMap = null;

	public void setPraiseCache(String commentId) {
		if (praiseMap == null)
			praiseMap = new HashMap<String, Boolean>();
		praiseMap.put(commentId, true);
	}

	public boolean checkPraised(String commentId) {
		// A null map means nothing has been recorded yet.
		if (praiseMap == null)
			return false;
		return praiseMap.containsKey(commentId);
	}
	
	public void writeLocale(String key,String value){
		// Retries opening the preferences before use, in case the constructor received a null
		// context.
		if(mEdit == null){
			initPre();
		}
		mEdit.putString(key, value);
		mEdit.commit();
	}
	
	public String readLocale(String key){
		if(mSharePre == null){
			initPre();
		}
		// A key that was never written reads as an empty string.
		String result = mSharePre.getString(key, "");
		return result;
	}

	// write the object to the file;
	public void writeObject(String fileName,Object objectInfo){
		// The object must be serializable; otherwise writeObject throws an IOException that is
		// printed and swallowed. FileOutputStream replaces any existing file content.
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos =  new  FileOutputStream(fileName);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(objectInfo);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(oos != null){
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns the deserialized object, or null when the file is missing, unreadable or names an
	 * unknown class; the finally block closes the streams even after the return inside try.
	 */
	public Object readObject(String fileName){
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object result = null;
		try {
			fis = new FileInputStream(fileName);
			ois = new ObjectInputStream(fis);
		    result = ois.readObject();
		    return result;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
		}finally{
			if(ois != null){
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	// save the login information
	public void saveUserLogin(String uname,String upasswd){
		// Writes under the UserName and UserPasswd keys with one commit.
		mEdit.putString(Constant.UserName, uname);
		mEdit.putString(Constant.UserPasswd, upasswd);
		mEdit.commit();
	}
	
	public Map<String ,String> readUserLoginCacheLocale(){
		// Reads the PassportUname and PassportPwd keys; absent entries become empty strings, so
		// the map always holds both keys.
		String name = mSharePre.getString(Constant.PassportUname, "");
		String passwd = mSharePre.getString(Constant.PassportPwd, "");
		Map<String,String> map = new HashMap<String,String>();
		map.put(Constant.PassportUname, name);
		map.put(Constant.PassportPwd, passwd);
		return map;
	}
	
}
