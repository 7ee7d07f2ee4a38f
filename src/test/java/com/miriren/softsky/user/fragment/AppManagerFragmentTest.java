/*
 * Installs a fake package in Robolectric's package manager and opens the installed-apps page of
 * FunctionActivity. While the screen is built, the test holds ShadowPackageManager's static lock,
 * so the app scan cannot run ahead. It then steps the main looper one task at a time until the
 * list arrives, which lets it see the 计算中 placeholder before any size is known. After settling, it
 * checks the name, version and size, taps uninstall, removes the package and broadcasts
 * PACKAGE_REMOVED, and expects the row to disappear.
 */
package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.Settle;
import com.miriren.softsky.dao.http.download.Downloads;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

public class AppManagerFragmentTest extends AppTestBase {

    @Before
    @After
    public void resetApp() {
        Downloads.reset();
    }

    /** The installed tab lists the app with its version and size (计算中 until known); 卸载 removes its row once Android reports it. */
    @Test
    public void installedAppsShowSizeAndUninstall() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doudizhu.apk");
        FileOutputStream out = new FileOutputStream(apk);
        // A 2048-byte file stands as the package's source, so the size shown should be 2048 / 1024
        // = 2KB.
        out.write(new byte[2048]);
        out.close();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.doudizhu";
        game.versionName = "7.0.1";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "欢乐斗地主";
        game.applicationInfo.sourceDir = apk.getAbsolutePath();
        // The package carries a label, a version and a source path, which are the fields the row
        // and size checks rely on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);

        // The type and position extras select which screen and page FunctionActivity opens.
        Intent intent = new Intent().putExtra("type", 2).putExtra("position", 1);
        intent.setClass(RuntimeEnvironment.getApplication(), FunctionActivity.class);
        // The package manager's lock holds the app scan until the screen is up; then the main
        // thread's work runs one task at a time until the list arrives, before any size does.
        Object packages = ShadowPackageManager.class.getDeclaredField("lock");
        ((java.lang.reflect.Field) packages).setAccessible(true);
        // get(null) reads a static field, so this is the shadow's shared lock object.
        packages = ((java.lang.reflect.Field) packages).get(null);
        FragmentActivity screen;
        // While the lock is held, any scan that needs it waits until setup has returned.
        synchronized (packages) {
            screen = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        }
        ListView list = installedList(screen);
        // A ten-second limit keeps the loop from spinning forever if the list never arrives.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            // When the looper is idle, the test sleeps so background work can post; otherwise it
            // runs exactly one task, so it stops as soon as the adapter is set, before any size
            // task.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // getView builds the first row directly from the adapter, so the placeholder is read
        // before any layout pass.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("计算中"));
        Settle.settle();

        // On failure the message prints all visible texts.
        assertTrue(texts(screen).toString(), texts(screen).containsAll(java.util.Arrays.asList("欢乐斗地主", "当前版本：7.0.1", "大小：2KB")));
        clickText(screen, "卸载");
        // The uninstall request is read from the application's shadow.
        Intent uninstall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.doudizhu", uninstall.getDataString());
        // The package is deleted before the broadcast, so any rescan the broadcast triggers no
        // longer finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(game.packageName);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.doudizhu")));
        Settle.settle();
        assertFalse(texts(screen).contains("欢乐斗地主"));
    }

    /**
     * Walks each top-level fragment's child fragments for the AppManagerFragment, and throws
     * AssertionError if none is found.
     */
    private static ListView installedList(FragmentActivity screen) {
        for (Fragment tabs : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if (f instanceof AppManagerFragment) return ((AppManagerFragment) f).getListView();
            }
        }
        throw new AssertionError("no installed-apps page");
    }
}
