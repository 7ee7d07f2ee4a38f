package com.miriren.softsky.dao.http.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.Settle;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.setting.AppSettingManager;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GameDownloadServiceTest extends AppTestBase {

    @Before
    @After
    public void resetApp() {
        Downloads.reset();
    }

    /** Only Wi-Fi (the default) on mobile asks first; the run shows a notification, then installs and is counted. */
    @Test
    public void downloadRunsInTheServiceThenInstallsAndIsCounted() throws Exception {
        String uid = login("demo", "123456").getWww_uid();
        GameDownloadService service = Downloads.service();
        Activity main = launchMain();
        click(Downloads.inRow(main, "BT传奇霸业", "下载"));
        Intent ask = Downloads.nextStarted(ConnectAlertDialog.class);
        assertNotNull("only Wi-Fi on a mobile network asks first", ask);
        TaskHandler<GameDownloadModel> task = Downloads.manager().getOnLoading().get(0);
        assertEquals(State.PAUSE, task.get().getStatus());

        ConnectAlertDialog dialog = start(ConnectAlertDialog.class, ask);
        // Holding the task's lock stops its thread at the start, so the running notification can be read.
        synchronized (task) {
            clickText(dialog, "继续下载");
            Notification n = shadowOf(service).getLastForegroundNotification();
            assertNotNull("foreground notification while downloading", n);
            assertTrue(texts(n.contentView.apply(service, null)).contains("BT传奇霸业"));
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(FunctionActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(2, tap.getIntExtra("type", -1));
        }
        Settle.settle();

        assertEquals(State.SUCCESS, task.get().getStatus());
        Intent install = null;
        for (Intent started : Downloads.allStarted()) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) install = started;
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue("the server lists demo's download", get("/v3/rss/od?uid=" + uid).contains("BT传奇霸业"));
    }

    /** On Wi-Fi nothing asks; with auto_install off the finished file is not installed; a guest is counted too. */
    @Test
    public void onWifiNoQuestionAndNoInstallWhenAutoInstallIsOff() throws Exception {
        Downloads.wifi(true);
        AppSettingManager.getSetting(RuntimeEnvironment.getApplication()).setAutoInstall(false);
        Downloads.service();
        Activity main = launchMain();
        String before = get("/v3/game/i?game_id=8");
        click(Downloads.inRow(main, "BT传奇霸业", "下载"));
        Settle.settle();

        assertEquals(State.SUCCESS, Downloads.manager().getFinished().get(0).get().getStatus());
        for (Intent started : Downloads.allStarted()) {
            assertFalse("nothing asks: " + started, String.valueOf(started.getComponent()).contains("ConnectAlertDialog"));
            assertFalse("nothing installs: " + started, Intent.ACTION_VIEW.equals(started.getAction()));
        }
        assertEquals(downloads(before) + 1, downloads(get("/v3/game/i?game_id=8")));
    }

    private static int downloads(String gameJson) {
        return Integer.parseInt(gameJson.replaceAll("(?s).*\"down_total\":(\\d+).*", "$1"));
    }

    private String get(String path) throws Exception {
        InputStream in = new URL(server.baseUrl() + path).openStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
