/*
 * Keeps a Service running while downloads happen and passes connectivity changes to the subclass's
 * DownloadManager. onCreate attaches the service as context, seeds the manager with the current
 * connection, then registers a receiver that hands each later change to onNetChange; onDestroy
 * unregisters it. If getDownloadManager returns null, no receiver is registered.
 */
package com.miriren.softsky.http.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

/**
 * 下载服务的基类：让进程在后台下载时保持运行，并把网络变化告诉 DownloadManager
 * （仅 Wi-Fi 下载时切到移动网络会暂停任务，连上 Wi-Fi 时继续）。
 */
public abstract class DownloadService extends Service {

    /**
     * Set only when getDownloadManager returned a manager, which is why onDestroy checks it for
     * null.
     */
    private BroadcastReceiver mNetReceiver;

    /** 子类提供的下载管理器 */
    public abstract DownloadManager getDownloadManager();

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadManager.attachContext(this);
        final DownloadManager manager = getDownloadManager();
        if (manager == null) {
            return;
        }
        // The starting connection is given here, which is why the receiver skips the sticky
        // broadcast delivered on registration.
        manager.initConnection(manager.currentConnection());
        mNetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isInitialStickyBroadcast()) {
                    // The state at registration is the starting point, not a change.
                    return;
                }
                DownloadManager.ConnectionType conn = manager.currentConnection();
                // A null type is dropped rather than passed to onNetChange.
                if (conn != null) {
                    manager.onNetChange(conn);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the exported flag can be given; NOT_EXPORTED keeps other apps from
            // sending to this receiver, while system broadcasts such as this one still arrive.
            registerReceiver(mNetReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mNetReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Tasks are paused after the process ends, so there is nothing to redo on a restart.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mNetReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is swallowed so that super.onDestroy is always reached.
            try {
                unregisterReceiver(mNetReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            mNetReceiver = null;
        }
        super.onDestroy();
    }
}
