/*
 * Tests the app-update flow against the stub server's update entry. At start, the main screen
 * offers a newer version in a dialog, and 立即更新 queues the APK with the system DownloadManager,
 * limited to Wi-Fi. On the download-complete broadcast, a finished file is installed only if it is
 * present and belongs to this app. The version code, force flag and file contents are varied to
 * show when nothing is offered, when the close button is hidden and when a file is rejected.
 * Downloads.reset before and after each test keeps the download manager and recorded intents from
 * leaking between tests.
 */
package com.miriren.softsky.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.dao.http.download.Downloads;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class UpdateManagerTest extends AppTestBase {

    @Before
    @After
    public void resetApp() {
        Downloads.reset();
    }

    /** The start offers the server's newer version; 立即更新 hands the APK to the system's downloader, Wi-Fi only. */
    @Test
    public void startOffersTheUpdateAndDownloadsItOnWifiOnly() throws Exception {
        Activity main = launchMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        assertTrue(texts(view).toString(), texts(view).containsAll(Arrays.asList("发现新版本", "关闭", "最新版本9.9.0,更新内容")));
        click(findText(view, "立即更新"));

        assertFalse(dialog.isShowing());
        assertEquals("正在下载更新", lastToast());
        ShadowDownloadManager system = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, system.getRequestCount());
        // The single request is read from index 0 if present, otherwise from index 1, so the check
        // does not depend on the index the shadow stored it under.
        DownloadManager.Request request = system.getRequest(0) != null ? system.getRequest(0) : system.getRequest(1);
        assertEquals(server.baseUrl() + "/update/softsky_9.9.0.apk", shadowOf(request).getUri().toString());
        assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(request).getAllowedNetworkTypes());
        // The destination ends with com_miriren.apk, the same name the second test places in the
        // public Downloads directory for the complete broadcast.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("com_miriren.apk"));
    }

    /**
     * Nothing is offered unless the server's version_code is newer; force "0" hides the
     * close button; a finished update that is missing or not this app's is not installed.
     */
    @Test
    public void offeredOnlyWhenNewerAndInstalledOnlyIfOurs() throws Exception {
        // The app's own version code is 1, so 1 offers nothing; 2 is newer and is offered below.
        serverUpdate().put("versionCode", 1);
        Activity main = launchMain();
        assertNull("version_code 1 is not newer than the app's 1", ShadowDialog.getLatestDialog());

        serverUpdate().put("versionCode", 2);
        serverUpdate().put("force", "0");
        // The check is run again from the settings page, so the changed entry is fetched without
        // relaunching the main screen.
        Activity settings = start(FunctionActivity.class, new Intent().putExtra("type", 9));
        click(settings.findViewById(R.id.checkUpdateBtn));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("立即更新"));
        assertFalse("force 0 has no close", texts(dialog).contains("关闭"));

        // The first broadcast comes before any APK exists, so it reports 文件不存在.
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        main.sendBroadcast(done);
        // Settle.settle lets the broadcast's work finish before the toast is read.
        Settle.settle();
        assertEquals("文件不存在", lastToast());
        // A file of 1024 zero bytes is not an APK of this app, so the second broadcast must delete
        // it.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "com_miriren.apk");
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[1024]);
        out.close();
        Downloads.allStarted();
        main.sendBroadcast(done);
        Settle.settle();
        assertFalse("not an APK of this app: deleted", apk.exists());
        // No started intent may carry ACTION_VIEW, the action an install would use, so the
        // rejected file was not handed on.
        for (Intent started : Downloads.allStarted()) {
            assertFalse("not installed: " + started, Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    /** The server's update entry (its seed app.json), changed here as its data would be. */
    private JSONObject serverUpdate() throws Exception {
        return serverData(server, "update");
    }
}
