package com.miriren.softsky.game.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.dao.http.download.ConnectAlertDialog;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.Downloads;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

public class DetailActivityTest extends AppTestBase {

    private ActivityController<DetailActivity> controller;

    private DetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", id);
        controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        Settle.settle();
        return controller.get();
    }

    private static View button(Activity a) {
        return a.findViewById(R.id.detail_download);
    }

    private static String label(View button) {
        return texts(button).get(0);
    }

    private static void press(View button) {
        click(button.findViewById(R.id.download_text));
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void clearStarted() {
        while (next() != null) ;
    }

    /** Turns to a detail tab (详情 评论 礼包 开服) by its title. */
    private static void tab(DetailActivity a, String title) {
        click(findText(a.findViewById(R.id.fragment_detail_pager_indicator), title));
    }

    private byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void openAGameFromTheListShowsItsDetails() throws Exception {
        Activity main = launchMain();
        clearStarted();
        clickText(main, "BT传奇霸业");
        Intent intent = next();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        DetailActivity a = start(DetailActivity.class, intent);
        List<String> texts = texts(a);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                "BT传奇霸业", "BT传奇", "5.3MB", "1.1.3", "4.2万次下载", "Android 4.4 及以上", "详情", "评论", "礼包", "开服")));
    }

    @Test
    public void downloadInstallAndOpenThroughTheDownloadButton() throws Exception {
        DownloadManager<GameDownloadModel> dm = Downloads.fresh();
        DetailActivity a = open("5");
        View button = button(a);
        assertEquals("下载", label(button));

        clearStarted();
        press(button);
        // Only-Wi-Fi (the default) on mobile data holds the download and asks.
        assertEquals(ConnectAlertDialog.class.getName(), next().getComponent().getClassName());
        Downloads.wifi();

        TaskHandler<GameDownloadModel> task = dm.getFinished().get(0);
        GameDownloadModel model = task.get();
        assertEquals(State.SUCCESS, model.getStatus());
        assertArrayEquals(served(server.baseUrl() + "/gamesdown/5.apk"), Files.readAllBytes(new File(model.getAbsolutePath()).toPath()));
        assertEquals("安装", label(button));
        Intent install = next(); // auto-install when done
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        press(button);
        assertEquals("application/vnd.android.package-archive", next().getType());

        // Once the package is installed the button opens it.
        installPackage("com.example.chuanqi");
        controller.pause().resume();
        Settle.settle();
        assertEquals("打开", label(button));
        press(button);
        assertEquals("com.example.chuanqi", next().getComponent().getPackageName());
    }

    static void installPackage(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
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

    @Test
    public void subscribeAndUnsubscribe() {
        DetailActivity a = open("1");
        CheckBox box = (CheckBox) a.findViewById(R.id.detail_favorite);
        clearStarted();
        click(box);
        assertFalse(box.isChecked());
        Intent login = next();
        assertEquals(FunctionActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(25, login.getIntExtra("type", 0));

        login("demo", "123456");
        click(box);
        assertTrue(box.isChecked());
        assertEquals("订阅成功", lastToast());
        assertTrue(((CheckBox) open("1").findViewById(R.id.detail_favorite)).isChecked());

        click(box);
        assertEquals("取消订阅成功", lastToast());
        assertFalse(((CheckBox) open("1").findViewById(R.id.detail_favorite)).isChecked());
    }

    @Test
    public void shareSendsTitleAndDownloadUrl() {
        DetailActivity a = open("5");
        clearStarted();
        click(a.findViewById(R.id.detail_share));
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("BT传奇盛世\n下载地址：" + server.baseUrl() + "/gamesdown/5.apk", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
