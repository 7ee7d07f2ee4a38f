/*
 * Runs the game download manager as a started service and reflects its events in notifications.
 * getDownloadManager creates one static DownloadManager the first time it is called, configured
 * from the app settings for task limit, download folder and network mode. It also creates a shared
 * notification builder and starts this service on every call. onStartCommand builds a single
 * Notification and registers a listener under the key "downloadservice". That listener posts one
 * notification per game, keyed by the numeric gameId. It also enters and leaves the foreground,
 * opens ConnectAlertDialog when a wifi-only setup meets a non-wifi connection, and on completion
 * may install the APK and post a download record. The builder has to exist before onStartCommand
 * runs for the notification to be built, and getDownloadManager ensures this whenever it is what
 * started the service.
 */
package com.miriren.softsky.dao.http.download;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.http.download.DownloadConfig;
import com.miriren.softsky.http.download.DownloadListener;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.DownloadService;
import com.miriren.softsky.setting.AppSettingManager;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;

import java.util.List;

public class GameDownloadService extends DownloadService {

    /**
     * Refreshed on every onStartCommand. The listener callbacks use it to post and cancel the
     * per-game notifications.
     */
    private static NotificationManager manager;

    /**
     * Replaced on every onStartCommand. Each update copies it into notification.contentView, so
     * progress is always written into the newest RemoteViews.
     */
    private RemoteViews mRemoteView;

    /**
     * Created once and shared by every caller. Later network changes therefore go through
     * setDownloadConfig, as ConnectAlertDialog does, rather than a new manager.
     */
    private static DownloadManager<GameDownloadModel> DOWNLOAD_MANAGER;

    private static NotificationCompat.Builder mNotifiBul;

    private Context activity;

    /**
     * One Notification object is shared by all tasks. Each update rewrites its content and posts
     * it under that task's own id.
     */
    private Notification notification;

    /**
     * Guards startForeground so it runs only once until stopFore clears the flag.
     */
    private boolean isForeGround;

    /**
     * For example, if the wifi-only setting is on, configNetwork(2) is applied, and the listener
     * reads 2 as wifi-only. If the setting is off, 3 is applied.
     */
    public static DownloadManager<GameDownloadModel> getDownloadManager(Context appContext) {
        if (DOWNLOAD_MANAGER == null) {
            DOWNLOAD_MANAGER = new DownloadManager<GameDownloadModel>(GameDownloadModel.class);
            DOWNLOAD_MANAGER.configMax(AppSettingManager.getSetting(appContext).getDownloadTask());
            DOWNLOAD_MANAGER.configDownloadPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/softsky/"
                    + "/download/");

            boolean isWifi = AppSettingManager.getSetting(appContext)
                    .ismOnlyWifiDwonload();
            DownloadConfig downloadConfig = new DownloadConfig();
            downloadConfig.configNetwork(isWifi ? 2 : 3);
            DOWNLOAD_MANAGER.setDownloadConfig(downloadConfig);
        }
        if (mNotifiBul == null) {
            mNotifiBul = new NotificationCompat.Builder(appContext);
        }
        Intent downloadSvr = new Intent(appContext, GameDownloadService.class);
        // Runs on every call, not only the first. Each call triggers onStartCommand again, which
        // rebuilds mRemoteView and registers the listener again under the same key.
        appContext.startService(downloadSvr);
        return DOWNLOAD_MANAGER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public DownloadManager getDownloadManager() {
        // Returns the same static manager, with this service as the context.
        return getDownloadManager(this);
    }

    /**
     * Only the first task added while the service is not in the foreground promotes it; later
     * tasks update only through manager.notify. Any Throwable is caught so that it does not reach
     * the download listener.
     */
    public void startFore(int id, Notification notification) {
        try {
            if (!isForeGround) {
                isForeGround = true;
                startForeground(id, notification);
            }
        } catch (Throwable e) {
        }
    }

    public void stopFore() {
        // Passing true also removes the notification that was attached to the foreground state.
        stopForeground(true);
        isForeGround = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            mRemoteView = new RemoteViews(getPackageName(), R.layout.notification_layout);
            // The Notification is built once. Later start commands keep the existing object and
            // only refresh mRemoteView.
            if (notification == null && mNotifiBul != null) {
                Intent it = new Intent(this, FunctionActivity.class);
                it.putExtra("type", 2);
                // Tapping opens FunctionActivity with type 2. FLAG_CANCEL_CURRENT replaces any
                // earlier PendingIntent with the same request code.
                PendingIntent pintent = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);
                notification = mNotifiBul.setAutoCancel(true)
                        .setSmallIcon(R.drawable.logo)
                        .setTicker("正在下载").setColor(33333333).setContentText("")
                        .setContentTitle("")
                        .setContentInfo("")
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setContent(mRemoteView)
                        .setContentIntent(pintent).build();
                // FLAG_NO_CLEAR keeps the download notification from being removed by a clear-all.
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The listener is attached only if a getDownloadManager call has already created the
            // manager in this process.
            if (DOWNLOAD_MANAGER != null) {
                DOWNLOAD_MANAGER.addListener("downloadservice", new DownloadListener<GameDownloadModel>() {
                    @Override
                    public void onConnect(DownloadManager.ConnectionType connType, GameDownloadModel model) {
                        // The model goes to the dialog so that choosing continue can add this
                        // exact task.
                        boolean isOnlyWifi = DOWNLOAD_MANAGER.getDownloadConfig().networkType() == 2;
                        if (isOnlyWifi && connType != DownloadManager.ConnectionType.TYPE_WIFI) {
                            Intent it = new Intent(GameDownloadService.this, ConnectAlertDialog.class);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            it.putExtra("model", model);
                            startActivity(it);
                        }
                    }

                    @Override
                    public void onFailure(GameDownloadModel model) {

                    }

                    @Override
                    public void onAddTask(int acitve, int sum, GameDownloadModel model) {
                        setNotification(model);
                        // The same gameId serves as both the notification id and the foreground
                        // id, so the foreground notification is this task's notification.
                        startFore(Integer.valueOf(model.getGameId()), notification);
                    }

                    @Override
                    public void onDelTask(int acitve, int sum, GameDownloadModel model) {
                        // A value of 0 in the first count means nothing is left running, so the
                        // service leaves the foreground.
                        if (acitve == 0) {
                            stopFore();
                        }
                        manager.cancel(Integer.valueOf(model.getGameId()));
                    }

                    @Override
                    public void onFinish(int acitve, int sum, GameDownloadModel model) {
                        // The id is parsed as a long and cast to int, which matches the int ids
                        // used by notify and cancel.
                        long id = Long.valueOf(model.getGameId());
                        manager.cancel((int) id);
                        // Leaves the foreground when the two counts reported by the manager are
                        // equal.
                        if (acitve == sum) {
                            stopFore();
                        }
                        try {
                            Log.d("DownloadService", model.getAbsolutePath());
                            boolean automaticInstall = AppSettingManager.getSetting(GameDownloadService.this)
                                    .isAutoInstall();
                            // The APK is installed only when both the per-task flag and the global
                            // auto-install setting are on.
                            if (model.isAutoInstall() && automaticInstall) {
                                AppManager.getInstance().installApk(model.getAbsolutePath(), GameDownloadService.this);
                            }
                            PostFormBuilder builder = new PostFormBuilder("http://dl-stats.example/v3/",
                                    "game/ud");
                            // The stats post sends game_id, a game_type of "1", and either the
                            // logged-in user's uid or "0" for a guest.
                            builder.put("game_id",model.getGameId());
                            builder.put("game_type","1");
                            if(UserManager.getInstance().checkLogin()){
                                builder.put("uid",UserManager.getInstance().getUser().getWww_uid());
                            }else{
                                builder.put("uid","0");
                            }
                            BzHttp.create(GameDownloadService.this).post(builder).execute(new HibernateCallback<String>() {
                                @Override
                                public void onSuccess(SuccessResponse<String> response) {
                                    Log.e("","");
                                }

                                @Override
                                public void onFailed(ErrorResponse response) {
                                    Log.e("","");
                                }
                            });
                        } catch (Exception e) {
                            // Failures in install or reporting are only printed, so the manager's
                            // finish handling carries on.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTaskLoading(int total, GameDownloadModel loadModel) {
                        setNotification(loadModel);
                    }

                    @Override
                    public void onPauseTask(GameDownloadModel loadModel) {
                        // A paused task keeps its size and progress text, but the speed slot shows
                        // the pause label.
                        setNotificationStop(loadModel);
                    }

                    @Override
                    public void onNetChange(DownloadManager.ConnectionType connType) {
                        boolean isOnlyWifi = DOWNLOAD_MANAGER.getDownloadConfig().networkType() == 2;
                        // Fires only on TYPE_MOBILE and adds no model extra, so continue in the
                        // dialog calls startActiveTask instead.
                        if(isOnlyWifi && connType == DownloadManager.ConnectionType.TYPE_MOBILE){
                            Intent it = new Intent(GameDownloadService.this, ConnectAlertDialog.class);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it);
                        }
                    }
                });
            }
        } catch (Throwable t) {

        }
        // The restart behaviour is whatever DownloadService's onStartCommand returns.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Shows speed as a formatted size plus "/S" and the amount done as current/total. The progress
     * bar's max is 100, so the value from AppUtils.percent is read on a 0–100 scale. Any
     * Throwable, such as when notification has not been built yet, is swallowed.
     */
    private void setNotification(GameDownloadModel model) {
        try {
            notification.contentView = mRemoteView;
            if (model != null)
                notification.contentView.setTextViewText(R.id.notification_title, model.getTitle());
            notification.contentView.setTextViewText(R.id.notification_speed, AppUtils.formatStr2Size(model.getSpeed()) + "/S");
            notification.contentView.setTextViewText(R.id.notification_ratio,
                    AppUtils.formatStr2Size(model.getCurLength())
                            + "/" + AppUtils.formatStr2Size(model.getLength()));
            notification.contentView.setProgressBar(R.id.notification_progress, 100,
                    AppUtils.percent(model.getCurLength(), model.getLength()), false);
            manager.notify(Integer.valueOf(model.getGameId()), notification);
        } catch (Throwable t) {

        }
    }

    /**
     * Like setNotification, but the speed text is replaced with the pause label while size and
     * progress stay as they are.
     */
    private void setNotificationStop(GameDownloadModel model) {
        try {
            notification.contentView = mRemoteView;
            if (model != null)
                notification.contentView.setTextViewText(R.id.notification_title, model.getTitle());
            notification.contentView.setTextViewText(R.id.notification_speed, "暂停");
            notification.contentView.setTextViewText(R.id.notification_ratio,
                    AppUtils.formatStr2Size(model.getCurLength())
                            + "/" + AppUtils.formatStr2Size(model.getLength()));
            notification.contentView.setProgressBar(R.id.notification_progress, 100,
                    AppUtils.percent(model.getCurLength(), model.getLength()), false);

            manager.notify(Integer.valueOf(model.getGameId()), notification);
        } catch (Throwable t) {

        }
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. A null or empty result returns false,
        // and otherwise the first service whose class name matches stops the scan.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null || services.size() == 0) {
            return false;
        }
        boolean isRunning = false;
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).service.getClassName().equals(GameDownloadService.class.getName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

}
