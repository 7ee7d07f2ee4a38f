/*
 * Keeps a process-wide, in-memory copy of the app's boolean preferences, backed by a private
 * SharedPreferences file. The constructor reads every flag once, falling back to the Constant
 * defaults, and the getters return those cached copies without touching storage. Each setter
 * writes its key with a synchronous commit and updates the cached field only when the commit
 * succeeds, so a getter never reports a value that failed to persist. The download-task count is
 * not cached and is read from storage on every call.
 */
package com.miriren.softsky.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AppSettingManager {
    /**
     * Created on the first getSetting call and shared afterwards; all getters and setters work on
     * this one object.
     */
    private static AppSettingManager instance;
    private SharedPreferences mSharePre;
    /**
     * One editor is reused by every setter; each setter commits right after its put, so no edit is
     * left pending between calls.
     */
    private SharedPreferences.Editor mEdit;

    private boolean mIsAutoInstall;
    private boolean mIsReceivePush;
    private boolean mIsAutoDelAPK;
    private boolean mOnlyWifiDwonload;
    private boolean mWifiAutoDownload;
    private boolean mIsRememberPasswd;
    private boolean mIsLoadPic;

    private AppSettingManager(Context context) {
        this.mSharePre = context.getSharedPreferences(Constant.SETTING_NAME, Context.MODE_PRIVATE);
        mEdit = mSharePre.edit();
        // A missing key takes the Constant default; for example, on a fresh install AUTO_INSTALL
        // is absent, so the flag starts as true.
        mIsAutoInstall = mSharePre.getBoolean(Constant.AUTO_INSTALL, Constant.AUTO_INSTALL_DEFAULT);
        mIsReceivePush = mSharePre.getBoolean(Constant.RECEIVE_PUSH, Constant.RECEIVE_PUSH_DEFAULT);
        mIsAutoDelAPK = mSharePre.getBoolean(Constant.AUTO_DEL_APK, Constant.AUTO_DEL_APK_DEFAULT);
        mOnlyWifiDwonload = mSharePre.getBoolean(Constant.OnlyWifiDownload, Constant.ONLY_WIFI_DOWNLOAD_DEFAULT);
        mWifiAutoDownload = mSharePre.getBoolean(Constant.WifiAutoDownload, Constant.WIFI_AUTO_DOWNLOAD_DEFAULT);
        // Unlike the other flags, this one falls back to a literal false rather than a Constant
        // default.
        mIsRememberPasswd = mSharePre.getBoolean(Constant.REMEMBER_PASSWD, false);
        mIsLoadPic = mSharePre.getBoolean(Constant.LOAD_PIC, Constant.LOAD_PIC_DEFAULT);
    }

    public static AppSettingManager getSetting(Context context) {
        // Later calls ignore their context and return the instance built from the first one.
        if (instance == null) instance = new AppSettingManager(context);
        return instance;
    }

    public boolean isAutoInstall() {
        return this.mIsAutoInstall;
    }

    public boolean isReceivePush() {
        return mIsReceivePush;
    }

    public boolean isAutoDelAPK() {
        return mIsAutoDelAPK;
    }

    public boolean isRememberPasswd() {
        return mIsRememberPasswd;
    }

    public boolean isLoadPic() {
        return mIsLoadPic;
    }

    public boolean ismOnlyWifiDwonload() {
        return mOnlyWifiDwonload;
    }

    public boolean ismWifiAutoDownload() {
        return mWifiAutoDownload;
    }

    public boolean rememberPasswd(boolean isremeber) {
        mEdit.putBoolean(Constant.REMEMBER_PASSWD, isremeber);
        // If commit reports failure, the cached field keeps its old value, so isRememberPasswd and
        // storage still agree.
        boolean commit = mEdit.commit();
        if (commit) {
            this.mIsRememberPasswd = isremeber;
        }
        return commit;
    }

    public boolean setDownloadTask(int task) {
        mEdit.putInt(Constant.DownloadTask, task);
        // Any int is accepted and stored as given.
        boolean commit = mEdit.commit();
        return commit;
    }

    public int getDownloadTask() {
        // Returns 3 until setDownloadTask has stored a value.
        int task = mSharePre.getInt(Constant.DownloadTask, 3);
        return task;
    }

    public boolean setAutoInstall(boolean isAuto) {
        mEdit.putBoolean(Constant.AUTO_INSTALL, isAuto);
        boolean commit = mEdit.commit();
        if (commit) {
            this.mIsAutoInstall = isAuto;
        }
        return commit;
    }

    /**
     * Stores under LOAD_PIC, the same key that isLoadPic's cached field was loaded from.
     */
    public boolean setLoadPicWithoutWIFI(boolean load) {
        mEdit.putBoolean(Constant.LOAD_PIC, load);
        boolean commit = mEdit.commit();
        if (commit) {
            this.mIsLoadPic = load;
        }
        return commit;
    }

    public boolean setAutoDelAPK(boolean isAuto) {
        mEdit.putBoolean(Constant.AUTO_DEL_APK, isAuto);
        boolean commit = mEdit.commit();
        if (commit) {
            this.mIsAutoDelAPK = isAuto;
        }
        return commit;
    }

    public boolean setReceivePush(boolean receive) {
        mEdit.putBoolean(Constant.RECEIVE_PUSH, receive);
        boolean commit = mEdit.commit();
        if (commit) {
            this.mIsReceivePush = receive;
        }
        return commit;
    }

    /**
     * Finishes the given activity, if any, and then ends the whole process, so callers should not
     * expect code after this call to run.
     */
    public void exitApp(Activity activity) {
        if (activity != null) activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public boolean setmOnlyWifiDwonload(boolean mOnlyWifiDwonload) {
        mEdit.putBoolean(Constant.OnlyWifiDownload, mOnlyWifiDwonload);
        boolean commit = mEdit.commit();
        if (commit) {
            this.mOnlyWifiDwonload = mOnlyWifiDwonload;
        }
        return commit;
    }

    public boolean setmWifiAutoDownload(boolean mWifiAutoDownload) {
        mEdit.putBoolean(Constant.WifiAutoDownload, mWifiAutoDownload);
        boolean commit = mEdit.commit();
        if (commit) {
            this.mWifiAutoDownload = mWifiAutoDownload;
        }
        return commit;
    }

}
