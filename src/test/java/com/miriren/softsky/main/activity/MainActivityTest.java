/*
 * Covers MainActivity from launch onward: the splash and the bottom tabs filled from the test
 * server, the storage permission warning, and tab switching by tap and by the tab extra of a new
 * intent. It also covers login from a stored uid, resuming a paused download by network type and
 * setting, and the back key. Each test first clears the app's singletons with AppStatics.reset,
 * because MainActivity keeps its fragment state in static fields. The private helpers build the
 * inputs: permission results, an active network type, a download saved as paused, and a lookup of
 * the download manager's own copy of that model.
 */
package com.miriren.softsky.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.http.download.DefaultHttp;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.IHttp;
import com.miriren.softsky.http.download.Request;
import com.miriren.softsky.http.download.Response;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.setting.AppSettingManager;
import com.miriren.softsky.setting.CacheLocal;
import com.miriren.softsky.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MainActivityTest extends AppTestBase {
    /**
     * Toast text expected when the storage permission is refused.
     */
    private static final String NO_PERMISSION = "缺少相关权限可能会影响APP下载及其他功能";

    @Before
    public void freshApp() {
        // Without this reset, the MainActivity of an earlier test would leave its static fragment
        // state, preference holders and download manager behind.
        AppStatics.reset();
    }

    @Test
    public void startShowsSplashThenTheTabsWithGamesFromTheServer() throws Exception {
        Activity main = launchMain();
        List<String> started = new ArrayList<String>();
        // Drains the whole started-activities queue, since the splash need not be the first or the
        // only activity started.
        for (Intent i = nextStarted(main); i != null; i = nextStarted(main)) started.add(String.valueOf(i.getComponent()));
        assertTrue(started.toString(), started.contains(new ComponentName(main, SplashActivity.class).toString()));
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("游戏", "发现", "排行", "分类", "我的")));
        assertTrue(texts.toString(), texts.contains("BT传奇霸业"));
    }

    @Test
    public void deniedStoragePermissionShowsTheWarning() throws Exception {
        Activity main = launchMain();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        String[] asked = request.requestedPermissions;
        // Storage and camera are both asked for in the same request; their order is not checked
        // here.
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)));
        // Denies every permission, with an array as long as the request, the way Android returns
        // results.
        main.onRequestPermissionsResult(request.requestCode, asked, results(PackageManager.PERMISSION_DENIED, asked.length));
        assertEquals(NO_PERMISSION, lastToast());
    }

    @Test
    public void onlyTheStorageResultDecidesTheWarning() throws Exception {
        Activity main = launchMain();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        String[] asked = request.requestedPermissions;
        int[] granted = results(PackageManager.PERMISSION_DENIED, asked.length);
        // Grants only the first entry and denies the rest; because no warning is expected, that
        // first entry must be the storage permission.
        granted[0] = PackageManager.PERMISSION_GRANTED;
        main.onRequestPermissionsResult(request.requestCode, asked, granted);
        assertNull(lastToast());
    }

    @Test
    public void tabsSwitchByTapAndByTheMainTabExtra() throws Exception {
        FragmentActivity main = (FragmentActivity) launchMain();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_bottom_tab);
        // Child 2 of the bottom bar is the third tab, whose fragment is tagged TAG_3.
        click(tabs.getChildAt(2));
        assertShown(main, MainActivity.TAG_3);
        assertTrue(tabs.getChildAt(2).isSelected());

        // The tab extra counts from 0, so 4 selects the fifth tab, TAG_5.
        newIntent(main, 4);
        assertShown(main, MainActivity.TAG_5);
        assertTrue(tabs.getChildAt(4).isSelected());
        // A position outside 0-4 changes nothing.
        newIntent(main, 7);
        assertShown(main, MainActivity.TAG_5);
        assertTrue(tabs.getChildAt(4).isSelected());
    }

    @Test
    public void storedUidLogsInAtStartAndTheMineTabShowsTheNickname() throws Exception {
        // The stored uid is what the app logs in with at start; on the server, user 10001 has
        // username demo and nickname 演示用户.
        CacheLocal.getCache(RuntimeEnvironment.getApplication()).writeLocale("uid", "10001");
        FragmentActivity main = (FragmentActivity) launchMain();
        assertEquals("demo", UserManager.getInstance().getUser().getUsername());
        // Child 4 is the mine tab.
        click(((ViewGroup) main.findViewById(R.id.main_bottom_tab)).getChildAt(4));
        assertTrue(texts(main).contains("演示用户"));
    }

    @Test
    public void withoutStoredUidNobodyIsLoggedIn() throws Exception {
        FragmentActivity main = (FragmentActivity) launchMain();
        click(((ViewGroup) main.findViewById(R.id.main_bottom_tab)).getChildAt(4));
        // With no stored uid, nobody is logged in, and the mine tab shows the login prompt.
        assertFalse(UserManager.getInstance().checkLogin());
        assertTrue(texts(main).contains("请登陆"));
    }

    @Test
    public void pausedDownloadResumesOnWifi() throws Exception {
        GameDownloadModel model = storedPausedDownload();
        // Wi-Fi is the active network before MainActivity starts.
        network(ConnectivityManager.TYPE_WIFI);
        launchMain();
        // Lets the resumed download run to its end before its state is read.
        Settle.settle();
        assertEquals(State.SUCCESS, model(model).getStatus());
        // The length recorded in the model must equal the size of the file that was written.
        assertEquals(new File(model(model).getAbsolutePath()).length(), model(model).getLength());
    }

    @Test
    public void downloadsResumeOnlyOnWifiWithTheSettingOn() throws Exception {
        GameDownloadModel model = storedPausedDownload();
        network(ConnectivityManager.TYPE_MOBILE);
        launchMain();
        // On mobile data, the stored download stays paused.
        assertEquals(State.PAUSE, model(model).getStatus());

        // Clears the singletons again, so that the second launch builds a new download manager and
        // reads the changed setting.
        AppStatics.reset();
        // With the Wi-Fi auto-download setting off, Wi-Fi alone does not resume the download.
        AppSettingManager.getSetting(RuntimeEnvironment.getApplication()).setmWifiAutoDownload(false);
        network(ConnectivityManager.TYPE_WIFI);
        launchMain();
        assertEquals(State.PAUSE, model(model).getStatus());
    }

    @Test
    public void backWhileDownloadingMovesTheAppToTheBackground() throws Exception {
        Activity main = launchMain();
        // The latch holds the download's HTTP request open, so the task is still running when back
        // is pressed.
        final CountDownLatch gate = new CountDownLatch(1);
        DownloadManager<GameDownloadModel> manager = new DownloadManager<GameDownloadModel>(GameDownloadModel.class, new IHttp() {
            @Override
            public Response get(Request request) throws IOException {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return new DefaultHttp().get(request);
            }
        });
        // Replaces the service's manager, so the activity sees this manager's running task.
        ReflectionHelpers.setStaticField(GameDownloadService.class, "DOWNLOAD_MANAGER", manager);
        manager.addTask(download());
        Settle.settle();
        try {
            // With a download running, one back press moves the task to the back and shows no exit
            // toast.
            back(main);
            assertTrue(shadowOf(main).isTaskMovedToBack());
            assertNull(lastToast());
        } finally {
            // Releases the request in finally, so the download thread ends even when an assertion
            // fails.
            gate.countDown();
            Settle.settle();
        }
    }

    @Test
    public void singleBackWithoutDownloadsOnlyWarns() throws Exception {
        Activity main = launchMain();
        back(main);
        // With no download, one back press shows only the press-again toast; it neither finishes
        // nor hides the app.
        assertEquals(main.getString(R.string.press_again_exit), lastToast());
        assertFalse(main.isFinishing());
        assertFalse(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void loginThroughTheServer() {
        assertEquals("demo", login("demo", "123456").getUsername());
    }

    /**
     * Makes an array of n copies of one result; for example, results(DENIED, 2) gives {DENIED,
     * DENIED}.
     */
    private static int[] results(int value, int n) {
        int[] out = new int[n];
        Arrays.fill(out, value);
        return out;
    }

    /**
     * Every main tab fragment (its tag starts with main_tab) must be visible if it has the given
     * tag and hidden otherwise; the fragment's tag is the failure message.
     */
    private static void assertShown(FragmentActivity main, String tag) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getTag() != null && f.getTag().startsWith("main_tab")) {
                assertEquals(f.getTag(), tag.equals(f.getTag()), !f.isHidden());
            }
        }
    }

    /**
     * Calls the protected onNewIntent by reflection, as Android does when an intent reaches an
     * activity that is already running, then settles the fragment change.
     */
    private static void newIntent(Activity main, int tab) {
        Intent intent = new Intent(main, MainActivity.class).putExtra(MainActivity.FLAG_TAB, tab);
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, intent));
        Settle.settle();
    }

    private static void back(Activity main) {
        // Clears earlier toasts, so lastToast reports only what this back press shows.
        ShadowToast.reset();
        // Only key-down is sent, and the tests expect the activity to react to it alone.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Settle.settle();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the given type (Wi-Fi or mobile) the connected active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private GameDownloadModel download() {
        GameDownloadModel model = new GameDownloadModel();
        model.setGameId("5");
        model.setTitle("BT传奇盛世");
        model.setFilename("chuanqi.apk");
        model.setUrl(server.baseUrl() + "/gamesdown/5.apk");
        // The file goes into the download folder under the app's files directory.
        model.setPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "download").getAbsolutePath());
        return model;
    }

    /** A download left paused by an earlier run, as the database keeps it. */
    private GameDownloadModel storedPausedDownload() {
        GameDownloadModel model = download();
        // Saved as paused, the state an earlier run would have left in the database.
        model.setStatus(State.PAUSE);
        model.save();
        return model;
    }

    /** The download manager's task for the model's URL (its model as the app holds it). */
    private static GameDownloadModel model(GameDownloadModel stored) {
        // Looks up the manager's task by URL instead of reusing the saved object, so status
        // changes the app made are seen.
        return GameDownloadService.getDownloadManager(RuntimeEnvironment.getApplication()).getTask(stored.getUrl()).get();
    }
}
