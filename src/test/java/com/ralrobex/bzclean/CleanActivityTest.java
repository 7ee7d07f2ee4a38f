/*
 * Tests the phone cleaner end to end. app() starts a real sleep process for each fake package and
 * registers that package with a cache size, the ProcessMemory shadow gives every process 20 MB,
 * and play() advances the clock and redraws so the screen's animations complete. Tests then read
 * the visible texts, the intents started, ShadowProcess's kill records and the package
 * ActivityManager was last asked to kill in the background. Processes are destroyed in finally, so
 * a failing assertion leaves none running. Without any such process, the cleaner opens a
 * permission dialog, and either button closes it.
 */
package com.ralrobex.bzclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.user.AccountTestSupport;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone cleaner (CleanActivity, declared in the manifest). Its running apps come from /proc
 * through ProcessManager, so the test runs real processes under an app uid (setpriv; the tests run
 * as root) named like the packages it installs.
 */
@Config(shadows = CleanActivityTest.ProcessMemory.class)
public class CleanActivityTest extends AppTestBase {

    /** Android reports each process's memory; Robolectric has no figure, so each uses 20 MB. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // There is one MemoryInfo per pid, in the same order. otherPrivateDirty is in kB, so
            // 20 * 1024 is 20 MB, the base of every memory figure the tests expect.
            Debug.MemoryInfo[] out = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                out[i] = new Debug.MemoryInfo();
                out[i].otherPrivateDirty = 20 * 1024;
            }
            return out;
        }
    }

    /** Runs a process named like an installed app with the given label and cache size. */
    private static Process app(String label, long cache) throws Exception {
        // Appending the test JVM's pid keeps names apart between runs side by side. exec -a makes
        // sleep run under that name, which must equal an installed package for it to be listed.
        String pkg = "com.cleantest." + label + ProcessHandle.current().pid();
        // sleep 60 outlasts each test; callers destroy the process in finally.
        Process p = new ProcessBuilder("setpriv", "--reuid=10077", "--regid=10077", "--clear-groups", "--",
                "bash", "-c", "exec -a " + pkg + " sleep 60").start();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        // The cache size sits in the PackageStats registered with the package; alpha's 5 MB shows
        // up in its row.
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = cache;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
        // Waits until exec has renamed the process, since before that cmdline still names setpriv
        // or bash. If the process dies first, the assertion ends the wait instead of looping
        // forever.
        while (!cmdline(p).startsWith(pkg)) {
            assertTrue("process " + pkg + " did not start", p.isAlive());
            Thread.sleep(10);
        }
        return p;
    }

    private static String cmdline(Process p) throws IOException {
        try {
            // cmdline holds NUL-separated arguments, so startsWith on it compares only the first
            // one, the process name.
            return new String(Files.readAllBytes(Paths.get("/proc/" + p.pid() + "/cmdline")));
        } catch (IOException e) {
            // A process that is not yet readable, or has exited, reads as empty, which keeps the
            // loop waiting.
            return "";
        }
    }

    /** Lets the screen's animations play as the display would draw them, for ms of clock time. */
    private static void play(Activity activity, long ms) {
        View decor = activity.getWindow().getDecorView();
        // An offscreen 720x1280 bitmap gives the window somewhere to draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
        // Each step idles the main looper 20 ms, stamps the attach info's drawing time with the
        // advanced clock and redraws, so animations timed by drawing time move forward. 3000 ms is
        // 150 frames.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            decor.draw(canvas);
        }
    }

    @Test
    public void listsRunningAppsAndCleaningKillsThemAndShowsTheFreedMemory() throws Exception {
        Process alpha = app("alpha", 5 * 1024 * 1024);
        Process beta = app("beta", 0);
        try {
            CleanActivity screen = start(CleanActivity.class, null);
            play(screen, 3000);
            List<String> shown = texts(screen);
            // alpha shows 25.00MB, its 20 MB of memory plus its 5 MB cache. beta has no cache and
            // shows 20.00MB. The button's 45.00MB is their sum.
            assertEquals(Arrays.asList("正在运行的进程(2个)", "alpha", "25.00MB", "beta", "20.00MB", "一键清理(45.00MB)"),
                    shown.subList(1, shown.size()));
            // The first text is a number before 分 that can vary, so it is matched by pattern and
            // left out of the list compared above.
            assertTrue(shown.get(0).matches("\\d+分"));

            click(screen.findViewById(R.id.appManagerBtn));
            Intent manager = nextStarted(screen);
            assertEquals(FunctionActivity.class.getName(), manager.getComponent().getClassName());
            assertEquals(3, manager.getIntExtra("type", -1));

            click(screen.findViewById(R.id.cleanBtn));
            // Cleaning runs through its own animation, so the clock is played again before the
            // kills and the end screen are checked.
            play(screen, 3000);
            assertTrue(ShadowProcess.wasKilled((int) alpha.pid()));
            assertTrue(ShadowProcess.wasKilled((int) beta.pid()));
            ActivityManager am = (ActivityManager) screen.getSystemService(Activity.ACTIVITY_SERVICE);
            assertTrue(String.valueOf(shadowOf(am).getBackgroundPackage()).startsWith("com.cleantest.")); // asked on 5.0+ too
            shown = texts(screen);
            // The freed memory equals the 45.00MB the button showed.
            assertTrue(shown.containsAll(Arrays.asList("清理完成", "释放内存45.00MB", "完成")));
            assertFalse(shown.contains("alpha"));
            clickText(screen, "完成");
            assertTrue(screen.isFinishing());
        } finally {
            alpha.destroy();
            beta.destroy();
        }
    }

    @Test
    public void cleaningASingleRunningAppKillsItAndShowsTheEndScreen() throws Exception {
        Process alpha = app("alpha", 0);
        try {
            CleanActivity screen = start(CleanActivity.class, null);
            play(screen, 3000);
            click(screen.findViewById(R.id.cleanBtn));
            play(screen, 3000);
            assertTrue(ShadowProcess.wasKilled((int) alpha.pid()));
            // With one app and no cache, the freed figure is just its 20 MB.
            assertTrue(texts(screen).containsAll(Arrays.asList("清理完成", "释放内存20.00MB")));
        } finally {
            alpha.destroy();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp-xhdpi")
    public void aLongListIsNotSweptBeforeTheUserCleans() throws Exception {
        List<Process> running = new ArrayList<>();
        try {
            // Twelve apps, a to l, are started; the h2000dp window gives the long list room.
            for (char c = 'a'; c < 'm'; c++) {
                running.add(app("app" + c, 0));
            }
            CleanActivity screen = start(CleanActivity.class, null);
            play(screen, 3000); // the rows enter and the coloured layers fade
            for (Process p : running) {
                assertFalse(ShadowProcess.wasKilled((int) p.pid()));
            }
            assertFalse(texts(screen).contains("清理完成"));
        } finally {
            for (Process p : running) {
                p.destroy();
            }
        }
    }

    @Test
    public void withNoAppToReadItAsksForThePermissionAndOpensTheAppSettings() {
        CleanActivity screen = start(CleanActivity.class, null);
        // No test process runs here, so the cleaner finds no app to read and opens the permission
        // dialog; its first two texts are checked.
        assertEquals(Arrays.asList("获取权限", "需要读取已安装应用列表权限，请手动设置该权限！"),
                AccountTestSupport.dialogTexts().subList(0, 2));
        // The confirm button opens this app's details page in system settings, toasts where to
        // grant the permission and closes the cleaner.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogCancelConfirmBtn));
        Intent settings = nextStarted(screen);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.miriren.softsky", settings.getDataString());
        assertTrue(lastToast().startsWith("请在 应用信息-权限"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancellingThePermissionDialogClosesTheCleaner() {
        CleanActivity screen = start(CleanActivity.class, null);
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogCancelBtn));
        assertTrue(screen.isFinishing());
    }
}
