package com.miriren.softsky.http.download;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;

import com.miriren.softsky.main.activity.AppStatics;
import com.miriren.softsky.Settle;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.main.activity.MainActivity;
import com.miriren.softsky.setting.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;

/** Helpers of the detail and download tests: fresh statics, the download service, the network, installed packages. */
public final class Downloads {
    private Downloads() {
    }

    /**
     * Drops what an earlier test left in the sandbox's statics (on a device the process would
     * have ended): MainActivity's fragment manager, the settings, the download manager and its
     * context, FileProvider's roots (each test has its own external storage).
     */
    public static void reset() {
        AppStatics.reset();
    }

    /** reset(), then the download service started as the app would have it (startService makes none here). */
    public static DownloadManager<GameDownloadModel> fresh() {
        reset();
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
                .getSharedPreferences(Constant.SETTING_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putInt(key, (Integer) value);
        e.commit();
    }

    /** The bytes the server sends for a URL. */
    public static byte[] served(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Makes a package installed, with a launcher activity. */
    public static void installPackage(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            pm.addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Holds every download of this manager after its first head bytes until open() (the server's
     * files come too fast to pause by hand): the app's own HTTP, with the body held back.
     */
    public static Gate gate(DownloadManager<?> manager, long head) {
        Gate gate = new Gate(head);
        ReflectionHelpers.setField(manager, "mHttp", gate);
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

        private synchronized void await() throws IOException {
            while (!open) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
        }

        @Override
        public Response get(Request request) throws IOException {
            Response r = http.get(request);
            if (r.inputStream() == null) return r;
            return new Response(r.code(), r.contentLength(), new FilterInputStream(r.inputStream()) {
                private long done;

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    if (done >= head) await();
                    int n = super.read(b, off, done < head ? (int) Math.min(len, head - done) : len);
                    if (n > 0) done += n;
                    return n;
                }
            });
        }
    }
}
