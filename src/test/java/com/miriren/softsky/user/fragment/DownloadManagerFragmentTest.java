/*
 * Drives the download manager page from the main screen. Games are queued from their rows, Wi-Fi
 * is switched through Downloads to finish or hold them, and the manager is opened from the action
 * bar's download icon. Each test then presses row or header buttons and checks the texts on
 * screen, the task lists of Downloads.manager(), the ActiveAndroid table of GameDownloadModel and
 * the apk files on disk. Deletes go through confirmation dialogs reached with ShadowDialog.
 * managerWith and openManager give each test its starting screen, and download state is reset
 * before and after every test.
 */
package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;

import com.activeandroid.query.Select;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.dao.http.download.Downloads;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.setting.AppSettingManager;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class DownloadManagerFragmentTest extends AppTestBase {

    /**
     * Runs on both sides of every test, so tasks, records and files one test leaves behind are
     * cleared before the next starts.
     */
    @Before
    @After
    public void resetApp() {
        Downloads.reset();
    }

    /** Resume all starts the held downloads (one at a time here), pause all stops them. */
    @Test
    public void resumeAllThenPauseAll() throws Exception {
        // A task limit of 1 lets only one download run at a time, which is what makes the second
        // task wait in the queue below.
        AppSettingManager.getSetting(RuntimeEnvironment.getApplication()).setDownloadTask(1);
        Activity main = launchMain();
        click(Downloads.inRow(main, "BT传奇霸业", "下载"));
        click(Downloads.inRow(main, "BT传奇盛世", "下载"));
        Downloads.wifi(true);
        Activity manager = openManager(main);
        // The handlers are taken once here, so the same objects can still be read after the lock
        // is released and the app settles.
        List<TaskHandler<GameDownloadModel>> tasks = Downloads.manager().getOnLoading();
        // Holding the first task's lock stops its thread at the start, so the second waits in the queue.
        synchronized (tasks.get(0)) {
            clickText(manager, "全部继续");
            // The first task is held at its start, so the second cannot start either and must be
            // ENQUEUE.
            assertEquals(State.ENQUEUE, tasks.get(1).get().getStatus());
            clickText(manager, "全部暂停");
            assertTrue(texts(manager).contains("全部继续"));
            // Pause all has to catch the waiting task as well, not only running ones.
            assertEquals(State.PAUSE, tasks.get(1).get().getStatus());
            assertNotNull(Downloads.inRow(manager, "chuanqi_shengshi", "继续"));
        }
        // Once the lock is released the first task's thread goes on, and settling lets it finish
        // its work. The paused second task must still be PAUSE afterwards, so nothing restarted
        // it.
        Settle.settle();
        assertEquals(State.PAUSE, tasks.get(1).get().getStatus());
    }

    /** With only finished downloads the toggle does nothing. */
    @Test
    public void toggleDoesNothingWhenNothingIsDownloading() throws Exception {
        // Only 霸业 is downloaded, to its end, and nothing is held, so there is no loading task for
        // the toggle to act on.
        Activity manager = managerWith("BT传奇霸业", null);
        assertTrue(texts(manager).contains("全部继续"));
        clickText(manager, "全部继续");
        assertTrue(texts(manager).contains("全部继续"));
        // openManager cleared the toast list, so a null here shows that the click itself raised no
        // toast.
        assertNull(lastToast());
        assertEquals(State.SUCCESS, Downloads.manager().getFinished().get(0).get().getStatus());
    }

    /** Delete all (after its confirmation) removes every task, its record and its file; then the list is empty. */
    @Test
    public void deleteAllEmptiesTheList() throws Exception {
        Activity manager = managerWith("BT传奇霸业", "BT传奇盛世");
        // The path is read before deleting, because the task that knows it is gone afterwards.
        File apk = new File(Downloads.manager().getFinished().get(0).get().getAbsolutePath());
        assertTrue(apk.isFile());
        clickText(manager, "全部删除");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("删除全部下载记录和安装包"));
        click(findText(dialog.getWindow().getDecorView(), "确定"));

        assertTrue(texts(manager).contains("暂无任何内容..."));
        assertFalse(apk.exists());
        assertTrue(Downloads.manager().getOnLoading().isEmpty() && Downloads.manager().getFinished().isEmpty());
        // The table is queried directly, so this checks the stored records and not only the
        // manager's in-memory lists.
        assertTrue(new Select().from(GameDownloadModel.class).execute().isEmpty());
        // The header hides with the empty list; its own check still answers.
        click(headerButton(manager, R.id.header_downloadmanager_allDelete));
        // The toast proves the header's own empty check runs, since the list it guards is already
        // empty.
        assertEquals("下载列表为空", lastToast());
    }

    /** A row's button resumes and installs; deleting a finished row removes it, with its file if ticked. */
    @Test
    public void rowButtonsResumeInstallAndDelete() throws Exception {
        Activity manager = managerWith("BT传奇霸业", "BT传奇盛世");
        Downloads.wifi(true);
        // With Wi-Fi on, resuming the held row runs it to the end, so both tasks are finished.
        // Index 0 is 霸业, downloaded first, and the install check below relies on that order.
        click(Downloads.inRow(manager, "chuanqi_shengshi", "继续"));
        assertEquals(2, Downloads.manager().getFinished().size());
        File first = new File(Downloads.manager().getFinished().get(0).get().getAbsolutePath());
        File second = new File(Downloads.manager().getFinished().get(1).get().getAbsolutePath());

        Downloads.allStarted();
        click(Downloads.inRow(manager, "chuanqi_baye", "安装"));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // Matching the file name ties the install intent to 霸业's own package rather than any apk.
        assertTrue(install.getData().toString().endsWith(first.getName()));

        click(Downloads.inRow(manager, "chuanqi_baye", "删除"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((CheckBox) dialog.findViewById(R.id.deleteApkFile)).setChecked(true);
        click(findText(dialog, "确定"));
        assertFalse(texts(manager).contains("chuanqi_baye"));
        assertFalse(first.exists());

        click(Downloads.inRow(manager, "chuanqi_shengshi", "删除"));
        // Confirmed with the box left unticked, so only the row is removed and the file must
        // survive.
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertFalse(texts(manager).contains("chuanqi_shengshi"));
        assertTrue("not ticked: the package stays", second.exists());
    }

    /** No row is deleted without its confirmation. */
    @Test
    public void everyDeleteAsksFirst() throws Exception {
        Activity manager = managerWith("BT传奇霸业", "BT传奇盛世");
        click(Downloads.inRow(manager, "chuanqi_baye", "删除"));
        // Cancelling the finished row's dialog must leave the row in place.
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
        // A held row offers 取消下载 instead of 删除, and its dialog names the game.
        click(Downloads.inRow(manager, "chuanqi_shengshi", "取消下载"));
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(ask).contains("是否取消下载【chuanqi_shengshi】"));
        click(findText(ask, "取消"));
        assertTrue(texts(manager).contains("chuanqi_baye") && texts(manager).contains("chuanqi_shengshi"));

        click(Downloads.inRow(manager, "chuanqi_shengshi", "取消下载"));
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertFalse(texts(manager).contains("chuanqi_shengshi"));
        // Confirming the cancel also removes the task from the loading list, not just the row from
        // the screen.
        assertTrue(Downloads.manager().getOnLoading().isEmpty());
    }

    /** When the game is installed, the system's broadcast turns the row's 安装 into 打开. */
    @Test
    public void installBroadcastRefreshesTheRow() throws Exception {
        Activity manager = managerWith("BT传奇霸业", null);
        assertNotNull(Downloads.inRow(manager, "chuanqi_baye", "安装"));
        // The package is registered with the shadow package manager before the broadcast, so it is
        // installed by the time the broadcast arrives.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.baye";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.baye")));
        // Settling lets the broadcast reach the app and the row redraw before it is read.
        Settle.settle();
        assertNotNull(Downloads.inRow(manager, "chuanqi_baye", "打开"));
    }

    /** Starts the app, downloads `finished` to its end on Wi-Fi, leaves `held` paused by the only-Wi-Fi rule, opens the manager (FunctionActivity type 2). */
    private Activity managerWith(String finished, String held) throws Exception {
        Activity main = launchMain();
        Downloads.wifi(true);
        click(Downloads.inRow(main, finished, "下载"));
        Downloads.wifi(false);
        // held may be null, giving a manager with only the finished task.
        if (held != null) click(Downloads.inRow(main, held, "下载"));
        return openManager(main);
    }

    /**
     * Opens the manager from the action bar icon and then clears toasts, so a test only sees
     * toasts raised by its own clicks.
     */
    private Activity openManager(Activity main) {
        click(main.findViewById(R.id.search_action_download));
        Activity manager = start(FunctionActivity.class, Downloads.nextStarted(FunctionActivity.class));
        ShadowToast.reset();
        return manager;
    }

    /**
     * Finds a header button by id after the empty list has hidden it from text search. It walks
     * each top-level fragment's child fragments to the first DownloadManagerFragment, then climbs
     * the parents of its getRight() view until one contains the id. It returns that lookup. If the
     * fragment manager holds no such page, it throws AssertionError.
     */
    private static View headerButton(Activity manager, int id) {
        for (Fragment tabs : ((FragmentActivity) manager).getSupportFragmentManager().getFragments()) {
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if (!(f instanceof DownloadManagerFragment)) continue;
                View header = ((DownloadManagerFragment) f).getRight();
                while (header.getParent() instanceof View && header.findViewById(id) == null) header = (View) header.getParent();
                return header.findViewById(id);
            }
        }
        throw new AssertionError("no download manager page");
    }
}
