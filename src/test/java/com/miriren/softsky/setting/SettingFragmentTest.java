/*
 * Exercises the settings page, which is FunctionActivity started with type 9. Each switch writes
 * its key into the "bzsetting" shared preferences, and the only-Wi-Fi switch also changes the
 * download manager's network type. The parallel-download dialog sets the pool size, clearing
 * removes files under the external softsky folder, and update checks report a newer version, the
 * current one or a timeout. Downloads.reset runs before and after every test, so the download
 * manager and the recorded started intents do not carry over. Results are read from preferences,
 * toasts, views and the stub server.
 */
package com.miriren.softsky.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.dao.http.download.Downloads;
import com.miriren.softsky.game.detail.DetailActivity;
import com.miriren.softsky.server.StubServer;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

public class SettingFragmentTest extends AppTestBase {

    @Before
    @After
    public void resetApp() {
        Downloads.reset();
    }

    /** Mine's gear opens the settings; each switch flips its pref, and only-Wi-Fi also sets the downloads' network. */
    @Test
    public void switchesStoreTheirPrefs() throws Exception {
        Activity main = launchMain();
        clickText(main, "我的");
        click(main.findViewById(R.id.mine_tabfragment_titlebar_setting));
        // Robolectric does not create started activities by itself, so the intent the gear click
        // started is taken with Downloads.nextStarted and launched by hand.
        Activity settings = start(FunctionActivity.class, Downloads.nextStarted(FunctionActivity.class));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("bzsetting", Context.MODE_PRIVATE);

        // The only-Wi-Fi switch starts on, so the first click turns it off and the second back on;
        // the network type follows as 3, then 2.
        click(settings.findViewById(R.id.wifiDwonloadSwitch));
        // The pref is read with default true, so the assertion passes only if false was actually
        // written.
        assertFalse(prefs.getBoolean("only_wifi_download", true));
        assertEquals(3, Downloads.manager().getDownloadConfig().networkType());
        click(settings.findViewById(R.id.wifiDwonloadSwitch));
        assertTrue(prefs.getBoolean("only_wifi_download", false));
        assertEquals(2, Downloads.manager().getDownloadConfig().networkType());

        int[] switches = {R.id.wifiLoadPicSwitch, R.id.wifiAutoDownloadSwitch, R.id.autoInstallSwitch,
                R.id.apkDeleteSwitch, R.id.receiveNotificationSwitch};
        String[] keys = {"load_pic", "wifi_auto_download", "auto_install", "auto_del_apk", "recevie_push"};
        // Each switch must first show its default. The pref is then read with that same default,
        // so only a written opposite value passes; for example, load_pic starts unselected and
        // must be stored as true.
        boolean[] defaults = {false, true, true, false, true};
        for (int i = 0; i < switches.length; i++) {
            assertEquals(keys[i], defaults[i], settings.findViewById(switches[i]).isSelected());
            click(settings.findViewById(switches[i]));
            assertEquals(keys[i], !defaults[i], prefs.getBoolean(keys[i], defaults[i]));
        }
    }

    /** On mobile data pictures load only while 非WiFi下加载图片 is on; otherwise the placeholder shows. */
    @Test
    public void picturesOnMobileDataFollowTheSwitch() {
        Activity settings = openSettings();
        // With the switch off, the icon's request carries -1 rather than the image URL. After
        // switching it on, a newly started detail screen asks the stub for game 5's icon URL.
        assertEquals(-1, detailIconSource());
        click(settings.findViewById(R.id.wifiLoadPicSwitch));
        assertEquals(server.baseUrl() + "/img/game/5/icon.png", detailIconSource());
    }

    /** What Glide was asked to show in a game's detail icon (Robolectric's network is mobile). */
    private Object detailIconSource() {
        // A new DetailActivity for game id "5" is started on each call; the icon path asserted
        // above belongs to that id.
        Activity detail = start(DetailActivity.class, new Intent().putExtra("id", "5"));
        // The icon view's tag is taken, and its model field is read by reflection to get the
        // source that was requested.
        return ReflectionHelpers.getField(detail.findViewById(R.id.detail_header_icon).getTag(), "model");
    }

    /** The parallel-downloads row shows 默认3个; the dialog's choice goes to the download manager and the pref. */
    @Test
    public void parallelDownloadsDialogSetsTheManager() {
        Activity settings = openSettings();
        TextView count = (TextView) settings.findViewById(R.id.taskTxt);
        // The default count shows as 默认3个; once a count is chosen the row shows it without the 默认
        // prefix.
        assertEquals("默认3个", count.getText().toString());
        click(settings.findViewById(R.id.setDownloadTaskCountBtn));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("3"));
        // Two taps on + raise the dialog's count from 3 to 5. 确定 then applies it to the manager's
        // maximum pool size, the download_task pref and the row text.
        click(findText(dialog, "+"));
        click(findText(dialog, "+"));
        click(findText(dialog, "确定"));

        assertEquals("5个", count.getText().toString());
        assertEquals(5, Downloads.manager().getMaximumPoolSize());
        assertEquals(5, RuntimeEnvironment.getApplication().getSharedPreferences("bzsetting", Context.MODE_PRIVATE)
                .getInt("download_task", 0));
    }

    /** Clearing deletes the top-level files of /sdcard/softsky; a second clear finds nothing. */
    @Test
    public void clearCacheDeletesTheFilesThenFindsNone() throws Exception {
        // Two files of 1024 bytes make 2048 bytes, which the screen shows as 2KB when opened.
        File dir = new File(Environment.getExternalStorageDirectory(), "softsky");
        dir.mkdirs();
        File[] files = {new File(dir, "a.tmp"), new File(dir, "b.tmp")};
        for (File f : files) {
            FileOutputStream out = new FileOutputStream(f);
            out.write(new byte[1024]);
            out.close();
        }
        Activity settings = openSettings();
        TextView size = (TextView) settings.findViewById(R.id.cacheSizeTxt);
        assertEquals("2KB", size.getText().toString());

        // The first clear deletes both files and the size drops to 0B; the second clear finds
        // nothing and shows a different toast.
        click(settings.findViewById(R.id.cleanLayoutBtn));
        assertEquals("清理完成！", lastToast());
        assertEquals("0B", size.getText().toString());
        assertFalse(files[0].exists() || files[1].exists());
        click(settings.findViewById(R.id.cleanLayoutBtn));
        assertEquals("无应用缓存垃圾！", lastToast());
    }

    /** Opening the settings checks silently (有新版本：x); the check row shows the update dialog. */
    @Test
    public void updateCheckShowsTheNewVersion() {
        Activity settings = openSettings();
        assertEquals("有新版本：9.9.0", ((TextView) settings.findViewById(R.id.versionTxt)).getText().toString());
        // Opening the page checks quietly: the version row shows the new version, but no dialog
        // appears until the check row is clicked.
        assertTrue("no dialog on opening", ShadowDialog.getLatestDialog() == null);
        click(settings.findViewById(R.id.checkUpdateBtn));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("最新版本9.9.0,更新内容"));
    }

    /** With no newer version the check says 当前为最新版本; a failed check says 连接超时. */
    @Test
    public void updateCheckSaysCurrentOrTimedOut() {
        JSONObject update = serverData(server, "update");
        update.put("versionCode", 1); // the app's own
        Activity settings = openSettings();
        click(settings.findViewById(R.id.checkUpdateBtn));
        assertEquals("当前为最新版本", lastToast());

        // With the stub stopped, the next check fails; the failure shows both as a toast and in
        // the version row. A new stub is then assigned to server, so the field holds a running
        // server again.
        server.stop();
        click(settings.findViewById(R.id.checkUpdateBtn));
        assertEquals("连接超时", lastToast());
        assertEquals("连接超时", ((TextView) settings.findViewById(R.id.versionTxt)).getText().toString());
        server = StubServer.start();
    }

    private Activity openSettings() {
        // Type 9 opens FunctionActivity on the settings page, which every test in this file uses.
        return start(FunctionActivity.class, new Intent().putExtra("type", 9));
    }
}
