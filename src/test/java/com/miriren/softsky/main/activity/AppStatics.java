package com.miriren.softsky.main.activity;

import android.support.v4.content.FileProvider;

import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.setting.AppSettingManager;
import com.miriren.softsky.setting.CacheLocal;
import com.miriren.softsky.update.UpdateManager;
import com.miriren.softsky.user.UserManager;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Clears the app's singletons that outlive a test in Robolectric's sandbox (on a device the
 * process or the activity's onDestroy would): MainActivity's static fragment manager, the
 * preference holders, the download and update managers, FileProvider's roots and the login
 * observers, so each test starts as a fresh app. AppTestBase calls it before and after each test.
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
        ReflectionHelpers.setStaticField(UpdateManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppManager.class, "instance", null);
        // FileProvider keeps its roots by authority; each test has another external storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        UserManager.getInstance().deleteObservers();
    }
}
