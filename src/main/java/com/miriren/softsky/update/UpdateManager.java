/*
 * Asks a server whether a newer app build exists, then either shows the result in an UpdateDialog
 * or hands it to an OnUpdateListener. One shared instance, created from the first context given to
 * getInstance, keeps the installed version code, the channel, the last dialog and a
 * DownloadManager. The dialog's update button calls download, which queues a Wi-Fi-only download
 * to a fixed file in the public Downloads folder. A receiver registered in the constructor runs
 * install when a download completes. install opens the system installer only if the file's package
 * name and signatures match the running app.
 */
package com.miriren.softsky.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.dao.DataDao;
import com.miriren.softsky.dao.impl.DataImpl;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.UrlSplicer;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.ui.dialog.UpdateDialog;

import java.io.File;
import java.util.Arrays;

public class UpdateManager {
    /**
     * Holds the most recently shown dialog, so a new one can replace it and download can dismiss
     * it.
     */
    private UpdateDialog dialog;
    DownloadManager downManager;
    private int versionCode;
    private final String channel;

    /**
     * Fixed file name shared by download and install. install finds the finished file by this
     * name, not by the download id.
     */
    private String AppName = "com_miriren.apk";
    private Context mContext;
    private static UpdateManager instance;
    DataDao<UpdateBean> mDao;

    /**
     * Runs only on the first getInstance call, so the completion receiver is registered once, on
     * the application context.
     */
    private UpdateManager(Context context) {
        mContext = context;
        downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        versionCode = AppManager.getInstance().getVersionCode(context);
        channel = AppManager.getInstance().getChannel(context);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.getApplicationContext().registerReceiver(new DownLoadCompleteReceiver(), filter);
    }

    /**
     * Only the first call's context is used; once the instance exists, later arguments are
     * ignored.
     */
    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    /**
     * Sends the installed version code, channel and system version. A successful response opens
     * the update dialog, while any failure, including the already-latest case, is dropped without
     * notice.
     */
    public void checkoutUpdate() {
        GetBuilder pBuilder = new GetBuilder().baseUrl("http://gateway.example/v3/")
                .method("appupdate/au")
                .put("agent", channel)
                .put("version_code", versionCode)
                .put("version_system", AppUtils.getSystemVersion());

        BzHttp.create(mContext).get(pBuilder)
                .execute(new HibernateCallback<UpdateBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<UpdateBean> response) {
                        showUpdateDialog(response.body());
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                    }
                });
    }

    /**
     * A null update shows nothing. Otherwise any dialog still on screen is dismissed before a new
     * one is built on mContext.
     */
    private void showUpdateDialog(final UpdateBean update) {
        if (update != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new UpdateDialog(mContext);
            dialog.setVersion(textOf(update.getVersionName()));
            dialog.setUpdateInfo(textOf(update.getUpdateInfo()));
            // A force value of "0" hides the close button, so the user can only start the update.
            // Any other value, including null, leaves the dialog closable.
            if ("0".equals(update.getForce())) {
                dialog.setCanClose(false);
            } else {
                dialog.setCanClose(true);
            }
            dialog.setOnUpdateClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    download(update.getUrl());
                }
            });
            dialog.show();
        }
    }

    /**
     * Same flow as the private variant, except the dialog is built on the given context instead of
     * mContext.
     */
    public void showUpdateDialog(Context context, final UpdateBean update) {
        if (update != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new UpdateDialog(context);
            dialog.setVersion(textOf(update.getVersionName()));
            dialog.setUpdateInfo(textOf(update.getUpdateInfo()));
            if ("0".equals(update.getForce())) {
                dialog.setCanClose(false);
            } else {
                dialog.setCanClose(true);
            }
            dialog.setOnUpdateClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    download(update.getUrl());
                }
            });
            dialog.show();
        }
    }


    /**
     * Deleting an older file first lets the new download be saved under the name install expects.
     * A failure here is only logged, and the download still goes ahead.
     */
    private void download(String url) {
        try {
            File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), AppName);
            if (apk.isFile()) {
                apk.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The transfer is limited to Wi-Fi, so it does not run over mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setVisibleInDownloadsUi(true);
        request.setTitle(mContext.getString(R.string.app_name));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, AppName);
        downManager.enqueue(request);
        // Relies on dialog being set, which holds because download is reached only from a dialog's
        // update button.
        dialog.dismiss();
        Toast.makeText(mContext, "正在下载更新", Toast.LENGTH_SHORT).show();
    }

    private class DownLoadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every completed-download broadcast received here triggers install, which then
            // inspects the fixed file.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                install(context);
            } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {

            }
        }
    }

    /**
     * Reports the outcome instead of showing UI. A success body goes to update, error code 40004
     * goes to last, and any other failure goes to error with the server message. l must not be
     * null.
     */
    public void checkoutUpdate(final OnUpdateListener l) {
        GetBuilder pBuilder = new GetBuilder().baseUrl("http://gateway.example/v3/")
                .method("appupdate/au")
                .put("agent", channel)
                .put("version_code", versionCode)
                .put("version_system", AppUtils.getSystemVersion());
        BzHttp.create(mContext).get(pBuilder).execute(new HibernateCallback<UpdateBean>() {
            @Override
            public void onSuccess(SuccessResponse<UpdateBean> response) {
                // The body is passed as is, so update may receive null.
                l.update(response.body());
            }

            @Override
            public void onFailed(ErrorResponse response) {
                if (response.code() == 40004) {
                    l.last();
                } else {
                    l.error(response.msg());
                }
            }
        });
    }

    /**
     * Builds a data-access object for the same update endpoint, with query keys versionCode, agent
     * and version_system.
     */
    private DataDao<UpdateBean> createDao(Context context, String versionCode, String channel) {
        UrlSplicer splicer = new UrlSplicer("http://gateway.example/v3/" + "appupdate/au");
        splicer.conSplice("versionCode", versionCode);
        splicer.conSplice("agent", channel);
        splicer.conSplice("version_system", AppUtils.getSystemVersion());
        return new DataImpl<UpdateBean>(context, splicer, UpdateBean.class);
    }

    /**
     * Runs with the receiver's context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK is set
     * before starting the installer.
     */
    private void install(Context context) {
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), AppName);
        if (!apk.exists()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // A package whose name or signatures differ from the running app is deleted, and nothing
        // is opened.
        if (!hasSameSignature(context, apk)) {
            apk.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //判读版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, "com.miriren.softsky.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    private static String textOf(Object value) {
        // Converts by string concatenation, so 12 becomes "12" and null becomes "" rather than
        // "null".
        return value == null ? "" : value + "";
    }

    /**
     * Returns false when the archive cannot be parsed, carries no signatures or has another
     * package name. Otherwise both signature arrays must be equal element by element, in the same
     * order.
     */
    private boolean hasSameSignature(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
