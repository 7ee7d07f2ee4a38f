/*
 * Drives downloads from the BT games list and from a game's detail page, fetching the stub
 * server's /gamesdown/<id>.apk files. Each test takes a fresh manager from Downloads.fresh() after
 * changing any settings, because settings are read when the manager is made; dropStatics clears
 * those statics after the test. Downloads.gate holds a download after a set number of bytes until
 * it is opened, so a test can see it loading or queued. The tests cover the button label for each
 * State, resuming a paused file from its length on disk, the parallel limit, the Wi-Fi and
 * auto-install settings, and retrying after a failure.
 */
package com.miriren.softsky.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.game.detail.DetailActivity;
import com.miriren.softsky.game.detail.DetailFunActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

/** The download rules: the button's label per state, pause and resume from the bytes on disk, the parallel limit, the network and install settings. */
public class DownloadRulesTest extends AppTestBase {

    @After
    public void dropStatics() {
        Downloads.reset();
    }

    /** The BT games list (the tag screen of a detail page), whose rows have download buttons. */
    private Activity btList() {
        // The "BT" key opens the tag screen listing the BT games; its rows carry download buttons.
        return start(DetailFunActivity.class, new Intent().putExtra("key", "BT"));
    }

    private static View button(Activity list, String title) {
        // Climbs from the title's text view to the nearest ancestor that holds a download button,
        // which is that game's row, so each title maps to its own button.
        View v = findText(list.getWindow().getDecorView(), title);
        while (v.findViewById(R.id.item_game_normal_btn_download) == null) v = (View) v.getParent();
        return v.findViewById(R.id.item_game_normal_btn_download);
    }

    private static String label(View button) {
        return texts(button).get(0);
    }

    private static void press(View button) {
        // The click goes to the button's inner text view, not to the button view itself.
        click(button.findViewById(R.id.download_text));
    }

    private static void rebind(Activity list) {
        // Rows' labels are only recomputed on rebinding, so this tells the wrapped adapter under
        // the header wrapper that its data changed and lets the list lay out again.
        ListView lv = find(list.getWindow().getDecorView());
        ((BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        Settle.advance(100);
    }

    /**
     * Depth-first search that returns the first ListView under v, or null when there is none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private byte[] served(int gameId) throws Exception {
        // Fetches the file straight from the server, to compare with what the download wrote to
        // disk.
        return Downloads.served(server.baseUrl() + "/gamesdown/" + gameId + ".apk");
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void buttonLabelForEachDownloadState() {
        DownloadManager<GameDownloadModel> dm = Downloads.fresh();
        Downloads.installPackage("com.example.chuanqi");
        Activity list = btList();
        assertEquals("打开", label(button(list, "BT传奇盛世")));
        View b = button(list, "BT传奇霸业");
        assertEquals("下载", label(b));
        press(b); // held: only Wi-Fi, on mobile data
        // The press is held while on mobile data, and after rebinding the label shows "继续".
        rebind(list);
        assertEquals("继续", label(b));
        GameDownloadModel model = dm.getOnLoading().get(0).get();
        // Each State name paired with its label; setting the status directly on the model tests
        // only the mapping from state to label, with a rebind after each change.
        String[][] expected = {{"ENQUEUE", "队列中"}, {"SUSPENDED", "等待"}, {"FAILURE", "重试"}, {"SUCCESS", "安装"}, {"START", "准备中"}};
        for (String[] e : expected) {
            model.setStatus(State.valueOf(e[0]));
            rebind(list);
            assertEquals(e[0], e[1], label(b));
        }
    }

    @Test
    public void pauseAndResumeFromTheBytesOnDisk() throws Exception {
        DownloadManager<GameDownloadModel> dm = Downloads.fresh();
        // The gate lets the first 100000 bytes through and then holds the rest of the body.
        Downloads.Gate gate = Downloads.gate(dm, 100000);
        Downloads.wifi();
        Activity detail = start(DetailActivity.class, new Intent().putExtra("id", "5"));
        View b = detail.findViewById(R.id.detail_download);
        press(b);
        GameDownloadModel model = dm.getOnLoading().get(0).get();
        assertEquals(State.LOADING, model.getStatus());
        long until = System.currentTimeMillis() + 10000;
        while (!label(b).endsWith("/S") && System.currentTimeMillis() < until) Settle.advance(100);
        assertTrue(label(b), label(b).endsWith("/S")); // the speed, while loading

        // Pauses while the body is held, then opens the gate so the held read can return and the
        // task can stop.
        press(b);
        gate.open();
        assertEquals(State.PAUSE, model.getStatus());
        assertEquals("继续", label(b));
        File file = new File(model.getAbsolutePath());
        long kept = file.length();
        // The kept length must be at least the head the gate let through and below 6291456 bytes,
        // so the file on disk is partial.
        assertTrue(kept + " bytes kept", kept >= 100000 && kept < 6291456);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.write(new byte[]{'x', 'y'}); // marks the bytes already on disk
        }

        // Resuming must ask only for the bytes past the file's length: had the whole file been
        // fetched again, the first two bytes would be the server's, not 'x' and 'y'.
        press(b);
        assertEquals(State.SUCCESS, model.getStatus());
        assertEquals("安装", label(b));
        byte[] expected = served(5);
        expected[0] = 'x';
        expected[1] = 'y';
        assertArrayEquals("only the rest was fetched", expected, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void onlyTheSetNumberOfDownloadsRunAtOnce() {
        // Set before fresh() so that the new manager allows one running download.
        Downloads.setting("download_task", 1);
        DownloadManager<GameDownloadModel> dm = Downloads.fresh();
        // A head of 0 holds every download before its first byte, so the first task stays LOADING
        // while the second waits.
        Downloads.Gate gate = Downloads.gate(dm, 0);
        Downloads.wifi();
        Activity list = btList();
        View first = button(list, "BT传奇霸业");
        View second = button(list, "BT卡牌三国");
        press(first);
        press(second);
        assertEquals(State.LOADING, dm.getTask(server.baseUrl() + "/gamesdown/8.apk").get().getStatus());
        assertEquals(State.ENQUEUE, dm.getTask(server.baseUrl() + "/gamesdown/7.apk").get().getStatus());
        // The queued task's button reads "队列中".
        assertEquals("队列中", label(second));

        // Opening the gate lets the first task finish and then the queued one run, so both end
        // among the finished tasks.
        gate.open();
        assertEquals(2, dm.getFinished().size());
        assertEquals("安装", label(first));
        assertEquals("安装", label(second));
    }

    @Test
    public void mobileDataAndAutoInstallFollowTheSettingsAndAMissingApkIsFetchedAgain() throws Exception {
        // Both settings are set before fresh(), so the new manager downloads on mobile data and
        // does not start the installer.
        Downloads.setting("only_wifi_download", false);
        Downloads.setting("auto_install", false);
        DownloadManager<GameDownloadModel> dm = Downloads.fresh();
        Activity list = btList();
        View b = button(list, "BT传奇霸业");
        press(b); // on mobile data
        GameDownloadModel model = dm.getTask(server.baseUrl() + "/gamesdown/8.apk").get();
        assertEquals(State.SUCCESS, model.getStatus());
        assertEquals("安装", label(b));
        // next() takes the application's next started activity; null means no installer was
        // started.
        assertNull("no installer without auto-install", next());

        File apk = new File(model.getAbsolutePath());
        assertTrue(apk.delete());
        press(b); // the installer can't be given the file: it is downloaded again
        assertEquals(State.SUCCESS, model.getStatus());
        // The re-fetched file matches the server's bytes exactly.
        assertArrayEquals(served(8), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aFailedDownloadSaysWhyAndARetryFetchesIt() throws Exception {
        Downloads.setting("only_wifi_download", false);
        DownloadManager<GameDownloadModel> dm = Downloads.fresh();
        Activity list = btList();
        View b = button(list, "BT传奇霸业");
        // The port is kept so that the restarted server has the same address and the task's URL
        // stays the same.
        int port = server.port();
        server.stop();
        press(b);
        assertEquals("网络异常", lastToast());
        // The failed task's button reads "重试", and pressing it again is the retry.
        assertEquals("重试", label(b));

        server = com.miriren.softsky.server.StubServer.start(port);
        press(b);
        assertEquals("安装", label(b));
        // The task is looked up by the same URL, since the server came back on the same port.
        GameDownloadModel model = dm.getTask(server.baseUrl() + "/gamesdown/8.apk").get();
        assertArrayEquals(served(8), Files.readAllBytes(new File(model.getAbsolutePath()).toPath()));
    }
}
