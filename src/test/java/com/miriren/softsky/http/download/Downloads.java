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
        // FileProvider keeps the roots it found first, but each test has its own external storage.
        try {
            Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** Sets a pref of the app's settings file (read when the settings are next made, e.g. by fresh()). */
    public static void setting(String key, Object value) {
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences(com.miriren.softsky.setting.Constant.SETTING_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putInt(key, (Integer) value);
        e.commit();
    }

    /**
     * Holds every download of this manager after its first head bytes until open() (the server's
     * files come too fast to pause by hand): the app's own HTTP, with the body held back.
     */
    public static Gate gate(DownloadManager<?> manager, long head) {
        Gate gate = new Gate(head);
        try {
            Field f = DownloadManager.class.getDeclaredField("mHttp");
            f.setAccessible(true);
            f.set(manager, gate);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return gate;
    }

    public static final class Gate implements IHttp {
        private final IHttp http = new DefaultHttp();
        private final long head;
        private boolean open;

        Gate(long head) {
            this.head = head;
        }

        public void open() {
            synchronized (this) {
                open = true;
                notifyAll();
            }
            Settle.settle();
        }

        private synchronized void await() throws java.io.IOException {
            while (!open) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new java.io.InterruptedIOException();
                }
            }
        }

        @Override
        public Response get(Request request) throws java.io.IOException {
            Response r = http.get(request);
            if (r.inputStream() == null) return r;
            return new Response(r.code(), r.contentLength(), new java.io.FilterInputStream(r.inputStream()) {
                private long done;

                @Override
                public int read(byte[] b, int off, int len) throws java.io.IOException {
                    if (done >= head) await();
                    int n = super.read(b, off, done < head ? (int) Math.min(len, head - done) : len);
                    if (n > 0) done += n;
                    return n;
                }
            });
        }
    }

    /** Makes a package installed, with a launcher activity. */
    public static void installPackage(String pkg) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        android.content.ComponentName main = new android.content.ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            pm.addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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
