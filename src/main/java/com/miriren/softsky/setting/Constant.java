/*
 * Holds the preference file name, keys and defaults shared by AppSettingManager and CacheLocal.
 * Each key string is exactly what gets stored, so renaming a string makes earlier saved values
 * unreadable and the readers fall back to their defaults.
 */
package com.miriren.softsky.setting;

public class Constant {

    /**
     * Applied by the AppSettingManager constructor when the matching key is absent.
     */
    public static final boolean ONLY_WIFI_DOWNLOAD_DEFAULT = true;
    public static final boolean WIFI_AUTO_DOWNLOAD_DEFAULT = true;
    public static final boolean AUTO_INSTALL_DEFAULT = true;
    public static final boolean RECEIVE_PUSH_DEFAULT = true;
    public static final boolean AUTO_DEL_APK_DEFAULT = false;
    public static final boolean LOAD_PIC_DEFAULT = false;

    // general setting file name
    public static final String SETTING_NAME = "bzsetting";
    /**
     * The value must match the stored key exactly; code names and strings differ in style, but
     * only the string reaches storage.
     */
    public static final String DownloadTask = "download_task";
    public static final String OnlyWifiDownload = "only_wifi_download";
    public static final String RECEIVE_PUSH = "recevie_push";
    public static final String AUTO_INSTALL = "auto_install";
    public static final String WifiAutoDownload = "wifi_auto_download";
    public static final String AUTO_DEL_APK = "auto_del_apk";
    public static final String REMEMBER_PASSWD = "remember_passwd";
    public static final String LOAD_PIC = "load_pic";

    // user information for cache
    public static final String UserName = "user_name";
    /**
     * Read and written as plain strings through SharedPreferences by CacheLocal.saveUserLogin.
     */
    public static final String UserPasswd = "user_passwd";
    public static final String UID = "uid";

    // passport info
    public static final String PassportUname = "passport_uname";
    public static final String PassportPwd = "passport_pwd";

    public static final int VERIFICATION_DELAY_TIME = 120;

    // temp file name
    public static final String TEMPFILE = "softsky";
}
