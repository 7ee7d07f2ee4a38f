package com.miriren.softsky.main.activity;

import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.setting.AppSettingManager;
import com.miriren.softsky.setting.CacheLocal;

import org.robolectric.util.ReflectionHelpers;

/**
 * Clears the app's singletons that outlive a test in Robolectric's sandbox (on a device the
 * process or the activity's onDestroy would): MainActivity's static fragment manager, the
 * preference holders and the download manager, so each test starts as a fresh app.
 */
public final class AppStatics {
    private AppStatics() {
    }

    public static void reset() {
        ReflectionHelpers.setStaticField(MainActivity.class, "mFragManager", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "mTransaction", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "mOldFragment", null);
        ReflectionHelpers.setStaticField(CacheLocal.class, "instance", null);
        ReflectionHelpers.setStaticField(AppSettingManager.class, "instance", null);
        ReflectionHelpers.setStaticField(GameDownloadService.class, "DOWNLOAD_MANAGER", null);
        ReflectionHelpers.setStaticField(GameDownloadService.class, "mNotifiBul", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "sContext", null);
    }
}
