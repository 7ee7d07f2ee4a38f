package com.miriren.softsky.http.download;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miriren.softsky.Settle;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.setting.AppSettingManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

/** Download test helpers: fresh download singletons, the download service, the network. */
public final class Downloads {
    private Downloads() {
    }

    /** Drops the download manager, its context and the settings kept from an earlier test, then starts the service as the app would. */
    public static DownloadManager<GameDownloadModel> fresh() {
        set(GameDownloadService.class, "DOWNLOAD_MANAGER", null);
        set(AppSettingManager.class, "instance", null);
        set(DownloadManager.class, "sContext", null);
        Robolectric.buildService(GameDownloadService.class).create().startCommand(0, 1);
        Settle.settle();
        return GameDownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
    }

    /** Switches the device to Wi-Fi and tells the app (CONNECTIVITY_ACTION). */
    public static void wifi() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Settle.settle();
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
