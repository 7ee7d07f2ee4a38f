package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.user.AccountTestSupport;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

/** FunctionActivity type 3 (the cleaner's "manage apps"): the installed apps, and uninstalling one. */
public class AppManagerFragmentTest extends AppTestBase {

    private static void install(String pkg, String label, String version, long apkSize) throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            f.setLength(apkSize);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void listsTheInstalledAppsAndAnUninstalledOneLeavesTheList() throws Exception {
        install("com.example.chess", "象棋", "1.2", 3 * 1024 * 1024);
        install("com.example.go", "围棋", "2.0", 512 * 1024);
        Activity screen = start(FunctionActivity.class, new Intent().putExtra("type", 3));
        List<String> shown = texts(screen);
        assertTrue(shown.contains("应用管理"));
        assertEquals(shown.subList(shown.indexOf("围棋"), shown.size()),
                java.util.Arrays.asList("围棋", "当前版本：2.0", "大小：512KB", "卸载", "象棋", "当前版本：1.2", "大小：3MB", "卸载"));

        click(AccountTestSupport.row(screen.getWindow().getDecorView(), "象棋").findViewById(R.id.item_apps_manager_uninstall));
        Intent uninstall = nextStarted(screen);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.chess", uninstall.getDataString());
        // the system uninstaller removes the package and tells the apps
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.chess");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chess")));
        Settle.settle();
        shown = texts(screen);
        assertFalse(shown.contains("象棋"));
        assertTrue(shown.contains("围棋"));
    }
}
