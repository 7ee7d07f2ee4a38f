/*
 * Drives the my-games screen, FunctionActivity type 6, for the demo user. It lists subscribed
 * games with a cancel icon and games downloaded elsewhere, and each row has one open-or-download
 * button. The button's label follows the game's download task and whether its file still exists.
 * Downloads go through the DownloadManager that GameDownloadService holds in a static field, so
 * reset clears it and DownloadManager's context before and after each test. myGames reopens the
 * screen to check what the server or task list holds after a change.
 */
package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.user.AccountTestSupport;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** My games (FunctionActivity type 6, MineDownloadFragment with MineGameAdapter). demo subscribes to games 5 and 9 and has downloaded 1 and 5. */
public class MineDownloadFragmentTest extends AppTestBase {

    @Before
    @After
    public void reset() {
        AccountTestSupport.reset();
        // The manager and its context sit in static fields that outlive a single test. Setting
        // them to null by reflection keeps one test's tasks and context away from the next.
        ReflectionHelpers.setStaticField(GameDownloadService.class, "DOWNLOAD_MANAGER", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "sContext", null);
    }

    private Activity myGames() {
        return start(FunctionActivity.class, new Intent().putExtra("type", 6));
    }

    private static View row(Activity screen, String title) {
        return AccountTestSupport.row(screen.getWindow().getDecorView(), title);
    }

    @Test
    public void listsSubscribedAndDownloadedGamesAndUnsubscribes() {
        login("demo", "123456");
        Activity screen = myGames();
        List<String> shown = texts(screen);
        assertTrue(shown.containsAll(Arrays.asList("我的游戏", "我的评论", "我订阅的游戏", "BT传奇盛世", "剑侠情缘手游", "不在此设备上的游戏", "三国破解版")));

        // cancelIcon is looked up inside the game's own row, so the unsubscribe applies to that
        // game only.
        click(row(screen, "剑侠情缘手游").findViewById(R.id.cancelIcon));
        assertEquals("取消订阅成功！", lastToast());
        assertFalse(texts(screen).contains("剑侠情缘手游"));
        assertFalse(texts(myGames()).contains("剑侠情缘手游")); // the server forgot it too

        clickText(screen, "我的评论");
        // The 我的评论 entry leads to type 5, the comments screen.
        assertEquals(5, nextStarted(screen).getIntExtra("type", -1));
    }

    @Test
    public void aDownloadedGameWhoseFileIsGoneIsOfferedForDownloadAgain() {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // downloads wait for Wi-Fi
        login("demo", "123456");
        Activity screen = myGames();
        View sanguo = row(screen, "三国破解版");
        TextView button = sanguo.findViewById(R.id.openOrDownloadBtn);
        assertEquals("下载", button.getText().toString());
        click(button);
        // With Wi-Fi connected, the click runs the download to its end, so the task is already in
        // getFinished with SUCCESS.
        DownloadManager<GameDownloadModel> downloads = GameDownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
        TaskHandler<GameDownloadModel> task = downloads.getFinished().get(0);
        assertEquals(State.SUCCESS, task.get().getStatus());

        // Reopened so the row is rebuilt from the finished task and now offers 安装.
        screen = myGames();
        button = row(screen, "三国破解版").findViewById(R.id.openOrDownloadBtn);
        assertEquals("安装", button.getText().toString());
        // The apk is removed while the task stays finished. The next click must notice the missing
        // file, toast, and turn the button back to 下载.
        assertTrue(new File(task.get().getAbsolutePath()).delete());
        click(button);
        assertEquals("文件已丢失，请重新下载！", lastToast());
        assertEquals("下载", button.getText().toString());
    }

    @Test
    public void aSubscribedGameWithNoTaskIsOfferedForDownload() {
        login("demo", "123456");
        Activity screen = myGames();
        TextView button = row(screen, "剑侠情缘手游").findViewById(R.id.openOrDownloadBtn);
        assertEquals("下载", button.getText().toString());
        click(button);
        // Game 9 is subscribed but has no task, so the click creates one. It is expected among the
        // loading tasks with that game id.
        List<TaskHandler<GameDownloadModel>> tasks = GameDownloadService.getDownloadManager(RuntimeEnvironment.getApplication()).getOnLoading();
        assertEquals(1, tasks.size());
        assertEquals("9", tasks.get(0).get().getGameId());
    }
}
