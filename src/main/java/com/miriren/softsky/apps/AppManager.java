/*
 * Wraps package-manager tasks: starting the system installer or uninstaller, launching and
 * checking packages, listing installed non-system apps with their sizes, and reading this app's
 * own version and channel meta-data. It is a lazily created singleton, so the listener field and
 * the single package broadcast receiver are shared by all callers. installApk and unInstall
 * register that receiver on first use, and each event goes to whatever listener is set when it
 * arrives. getApps reads the list on a worker thread and posts it to the main thread, then
 * computes sizes one by one on that same thread and posts each result back.
 */
package com.miriren.softsky.apps;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 应用管理：安装下载的 APK、打开和卸载应用、已安装应用的列表和大小、本应用的版本和渠道。
 */
public class AppManager {

    /**
     * Tag for this class's log messages.
     */
    private static final String TAG = "AppManager";

    /** 与 AndroidManifest 中 FileProvider 的 authority 一致 */
    public static final String FILE_PROVIDER_AUTHORITY = "com.miriren.softsky.fileprovider";

    /**
     * MIME type given to the installer intent along with the file URI.
     */
    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * Created on the first getInstance; the method is synchronized so concurrent first calls still
     * share one object.
     */
    private static AppManager instance;

    /**
     * Callbacks from the scan thread go through this handler, so listeners run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read by the receiver when a broadcast arrives, so a listener set after the installer starts
     * still gets the event.
     */
    private OnAppInstallOrUninstallListener mInstallListener;

    /**
     * Non-null once registered; listenPackages checks it to register only once.
     */
    private BroadcastReceiver mPackageReceiver;

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    // ------------------------------------------------------------------ install / launch

    /**
     * 打开系统安装界面安装该 APK。文件不存在或无法打开安装界面时返回 false。
     */
    public boolean installApk(String path, Context context) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File apk = new File(path);
        // A missing path, a directory or an empty file is refused before any intent is built.
        if (!apk.isFile() || apk.length() == 0) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets a non-activity context start the installer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android 7.0 a file URI cannot be handed to another app, so the APK goes through
            // the FileProvider with a read grant; older versions take the plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, APK_MIME);
            } else {
                intent.setDataAndType(Uri.fromFile(apk), APK_MIME);
            }
            // Registering before the installer starts means the added broadcast is not missed.
            listenPackages(context);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no installer", e);
        } catch (IllegalArgumentException e) {
            // The file lies outside the paths the FileProvider shares.
            Log.w(TAG, "apk not shareable: " + path, e);
        }
        return false;
    }

    /**
     * 打开该包的启动界面。没有安装或没有启动界面时返回 false。
     */
    public boolean launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Null when the package is missing or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开系统卸载界面。卸载完成后 OnAppInstallOrUninstallListener.onUnInstall 被调用。
     */
    public void unInstall(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        listenPackages(context);
        // The package-scheme URI names the package for the system uninstall screen.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no uninstaller", e);
        }
    }

    /** 该包是否已安装 */
    public boolean checkApkExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 since only existence matters; NameNotFoundException means not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ install / uninstall events

    public void setOnAppInstallOrUninstallListener(OnAppInstallOrUninstallListener listener) {
        mInstallListener = listener;
    }

    /** 在应用 Context 上注册一次包安装、卸载的广播 */
    private synchronized void listenPackages(Context context) {
        if (mPackageReceiver != null) {
            return;
        }
        // Registered on the application context, so the receiver does not depend on the activity
        // passed in.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPackageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Uri data = intent.getData();
                // The broadcast data is a package URI whose scheme-specific part is the package
                // name.
                String pkg = data == null ? null : data.getSchemeSpecificPart();
                if (pkg == null) {
                    return;
                }
                // EXTRA_REPLACING marks the removal half of an update; such removals are not
                // reported as uninstalls, while the added half of the update still calls
                // onInstall.
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                OnAppInstallOrUninstallListener l = mInstallListener;
                if (l == null) {
                    return;
                }
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    l.onInstall(pkg);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !replacing) {
                    l.onUnInstall(pkg);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // From Android 13 a runtime receiver must be registered with an export flag; this one is
        // registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(mPackageReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(mPackageReceiver, filter);
        }
    }

    // ------------------------------------------------------------------ installed apps

    /**
     * 在后台读取已安装的第三方应用（不含本应用），在主线程回调 onScanAppInfo；
     * 随后逐个计算大小，写入 AppInfo.stats 后回调 onScanAppSize。
     */
    public void getApps(Context context, final OnScanFinishListener listener) {
        if (context == null) {
            return;
        }
        // The thread holds the application context rather than the caller's context.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener gets the full list before any size arrives.
                final ArrayList<AppInfo> apps = readApps(app);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onScanAppInfo(apps);
                        }
                    }
                });
                // Sizes are computed one app at a time on this thread, and each result is posted
                // separately in list order.
                for (AppInfo info : apps) {
                    scanSize(app, info, listener);
                }
            }
        }, "softsky-app-scan").start();
    }

    private ArrayList<AppInfo> readApps(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        List<PackageInfo> packages;
        try {
            // If the query throws, the scan yields an empty list.
            packages = pm.getInstalledPackages(0);
        } catch (RuntimeException e) {
            Log.w(TAG, "package list not readable", e);
            return apps;
        }
        for (PackageInfo pi : packages) {
            ApplicationInfo ai = pi.applicationInfo;
            // Skips entries without application info, system apps and this app itself.
            if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || pi.packageName.equals(context.getPackageName())) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.packageName = pi.packageName;
            info.versionName = pi.versionName;
            info.versionCode = pi.versionCode;
            info.sourceDir = ai.sourceDir;
            CharSequence label = ai.loadLabel(pm);
            info.appName = label == null ? pi.packageName : label.toString();
            try {
                info.appIcon = ai.loadIcon(pm);
            } catch (RuntimeException e) {
                info.appIcon = null;
            }
            apps.add(info);
        }
        // Sorted by label ignoring case; String.valueOf lets a null name compare as the text
        // "null".
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return String.valueOf(a.appName).compareToIgnoreCase(String.valueOf(b.appName));
            }
        });
        return apps;
    }

    /** 计算一个应用的大小；系统不给出时用 APK 文件的大小作为代码大小 */
    private void scanSize(Context context, final AppInfo info, final OnScanFinishListener listener) {
        PackageStats stats = null;
        boolean succeeded = false;
        // From Android 8.0 sizes come from StorageStatsManager and are copied into a PackageStats,
        // so both paths give the listener the same type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageStats s = ssm.queryStatsForPackage(StorageManager.UUID_DEFAULT, info.packageName,
                        Process.myUserHandle());
                stats = new PackageStats(info.packageName);
                stats.codeSize = s.getAppBytes();
                stats.cacheSize = s.getCacheBytes();
                // Data bytes include the cache, so the cache is taken out: 50 MB data with 10 MB
                // cache gives 40 MB; the max keeps the result at or above 0.
                stats.dataSize = Math.max(0, s.getDataBytes() - s.getCacheBytes());
                succeeded = true;
            } catch (Exception e) {
                // Other apps' sizes need the usage-access permission.
                stats = null;
            }
        } else {
            // Before Android 8.0, getPackageSizeInfo is called through reflection and answers on a
            // binder callback; lock and result carry that answer back to this thread.
            final Object lock = new Object();
            final PackageStats[] result = new PackageStats[1];
            try {
                PackageManager pm = context.getPackageManager();
                Method m = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                m.invoke(pm, info.packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean ok) {
                        synchronized (lock) {
                            // A failed query stores null, the same as no answer.
                            result[0] = ok ? pStats : null;
                            lock.notifyAll();
                        }
                    }
                });
                synchronized (lock) {
                    // Waits up to about 3 s, waiting again after early wakeups; Math.max keeps the
                    // timeout positive, since wait(0) would wait with no limit.
                    long end = System.currentTimeMillis() + 3000;
                    while (result[0] == null && System.currentTimeMillis() < end) {
                        lock.wait(Math.max(1, end - System.currentTimeMillis()));
                    }
                    stats = result[0];
                }
                succeeded = stats != null;
            } catch (Exception e) {
                stats = null;
            }
        }
        // Without sizes from the system, the APK file length becomes the code size, other sizes
        // stay 0 and succeeded stays false.
        if (stats == null) {
            stats = new PackageStats(info.packageName);
            stats.codeSize = info.sourceDir == null ? 0 : new File(info.sourceDir).length();
        }
        final PackageStats done = stats;
        final boolean ok = succeeded;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Written on the main thread together with the callback, so main-thread readers
                // see stats set once notified.
                info.stats = done;
                if (listener != null) {
                    listener.onScanAppSize(done, ok);
                }
            }
        });
    }

    // ------------------------------------------------------------------ this app

    /** 本应用的版本名，读不到时为 "" */
    public String getVersion(Context context) {
        PackageInfo pi = ownPackage(context);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    /** 本应用的版本号，读不到时为 0 */
    public int getVersionCode(Context context) {
        PackageInfo pi = ownPackage(context);
        return pi == null ? 0 : pi.versionCode;
    }

    /** 渠道：AndroidManifest 中 application 的 meta-data UMENG_CHANNEL，没有时为 "" */
    public String getChannel(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            if (meta != null) {
                Object value = meta.get("UMENG_CHANNEL");
                if (value != null) {
                    // String.valueOf also covers values that the manifest stores as numbers.
                    return String.valueOf(value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "own package not found", e);
        }
        return "";
    }

    /**
     * Shared by getVersion and getVersionCode; null for a null context or an unreadable package.
     */
    private PackageInfo ownPackage(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ types

    /** 一个已安装的应用；stats 在大小算出之前为 null */
    public static class AppInfo {
        public String appName;
        public String packageName;
        public String versionName;
        public int versionCode;
        /**
         * Null when loading the icon threw.
         */
        public Drawable appIcon;
        /**
         * Path of the APK, whose length is the fallback code size.
         */
        public String sourceDir;
        /**
         * Set by scanSize on the main thread.
         */
        public PackageStats stats;
    }

    public interface OnScanFinishListener {
        /** 一个应用的大小已算出（已写入对应 AppInfo.stats）；succeeded 为 false 时只有 APK 大小 */
        void onScanAppSize(PackageStats packageStats, boolean succeeded);

        /** 已安装应用的列表 */
        void onScanAppInfo(ArrayList<AppInfo> appInfoArray);
    }

    /**
     * Both callbacks receive the package name from the broadcast's data URI.
     */
    public interface OnAppInstallOrUninstallListener {
        void onUnInstall(String packageName);

        void onInstall(String packageName);
    }
}
