/*
 * Opens the game detail screen with Robolectric and drives it through the stub server. It covers
 * the download button's cycle from 下载 to 安装 to 打开, subscribing, sharing, the intro's tags,
 * screenshots and similar games, customer support, and the comment, gift and server-opening tabs.
 * Download statics are reset around each test. open keeps the ActivityController so that a test
 * can pause and resume the screen later. The small helpers find tabs, fragments and list rows and
 * read the intents the application started.
 */
package com.miriren.softsky.game.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.dao.http.download.ConnectAlertDialog;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.game.detail.fragment.DetailCommentFragment;
import com.miriren.softsky.game.detail.fragment.DetailLibaoFragment;
import com.miriren.softsky.game.detail.fragment.DetailOpenServiceFragment;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.Downloads;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.server.StubServer;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DetailActivityTest extends AppTestBase {

    /**
     * Set by open and reused when a test needs lifecycle calls such as pause and resume on the
     * last screen opened.
     */
    private ActivityController<DetailActivity> controller;

    @Before
    @After
    public void freshStatics() {
        // Runs both before and after each test, so download state and installed packages never
        // leak between tests.
        Downloads.reset();
    }

    private DetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", id);
        // setup() takes the activity through create, start and resume, so its initial requests are
        // already sent.
        controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        // Waits for those requests and their callbacks, so the returned screen already shows the
        // server's data.
        Settle.settle();
        return controller.get();
    }

    private static View button(Activity a) {
        return a.findViewById(R.id.detail_download);
    }

    private static String label(View button) {
        // The button's first text is its current label, such as 下载, 安装 or 打开.
        return texts(button).get(0);
    }

    private static void press(View button) {
        // The click goes to the inner text view, because that is the view that handles taps on
        // this button.
        click(button.findViewById(R.id.download_text));
    }

    private static Intent next() {
        // Pops the oldest activity the application started, or returns null once none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Empties the queue of started activities, so that the next call to next() returns the intent
     * caused by the following action.
     */
    private static void clearStarted() {
        while (next() != null) ;
    }

    /** Turns to a detail tab (详情 评论 礼包 开服) by its title. */
    private static void tab(DetailActivity a, String title) {
        // Clicks the indicator's title text, which is how a user switches tabs.
        click(findText(a.findViewById(R.id.fragment_detail_pager_indicator), title));
    }

    @Test
    public void openAGameFromTheListShowsItsDetails() throws Exception {
        Activity main = launchMain();
        // Discards intents started during launch, so next() returns the one caused by clicking the
        // game.
        clearStarted();
        clickText(main, "BT传奇霸业");
        Intent intent = next();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        DetailActivity a = start(DetailActivity.class, intent);
        List<String> texts = texts(a);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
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
        // Switching to Wi-Fi releases the held download, and by the next line it has already
        // finished.
        Downloads.wifi();

        TaskHandler<GameDownloadModel> task = dm.getFinished().get(0);
        GameDownloadModel model = task.get();
        assertEquals(State.SUCCESS, model.getStatus());
        // The file saved on disk must match, byte for byte, what the server serves for game 5.
        assertArrayEquals(Downloads.served(server.baseUrl() + "/gamesdown/5.apk"), Files.readAllBytes(new File(model.getAbsolutePath()).toPath()));
        assertEquals("安装", label(button));
        // The install intent was queued after the dialog intent, which has already been taken off
        // the queue.
        Intent install = next(); // auto-install when done
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Pressing 安装 again fires another install intent instead of starting a new download.
        press(button);
        assertEquals("application/vnd.android.package-archive", next().getType());

        // Once the package is installed the button opens it.
        Downloads.installPackage("com.example.chuanqi");
        // Pausing and resuming makes the screen check installed packages again, which turns the
        // label into 打开.
        controller.pause().resume();
        Settle.settle();
        assertEquals("打开", label(button));
        press(button);
        assertEquals("com.example.chuanqi", next().getComponent().getPackageName());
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
        // Opening the screen again shows that the checked state comes from the server and not only
        // from the local checkbox.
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
        // The shared text is the game's title, a newline, 下载地址： and the APK URL of game 5.
        assertEquals("BT传奇盛世\n下载地址：" + server.baseUrl() + "/gamesdown/5.apk", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void introTagsScreenshotsSimilarGamesAndSupport() {
        // Cloning game 6 and adding it with id 17 gives game 5 a fourth similar game, with 1000
        // downloads.
        JSONObject fourth = serverData("games").get(6).clone(); // a fourth game of game 5's class
        serverData("games").add(fourth.fluentPut("id", 17).fluentPut("downs", 1000));
        DetailActivity a = open("5");
        clearStarted();
        View tags = a.findViewById(R.id.detail_intro_tag);
        assertEquals(Arrays.asList("传奇", "BT", "满V"), texts(tags));
        click(findText(tags, "BT"));
        Intent tagged = next();
        assertEquals("BT", tagged.getStringExtra("key"));
        List<String> list = texts(start(DetailFunActivity.class, tagged));
        assertTrue(list.toString(), list.contains("BT仙侠问道") && !list.contains("三国破解版"));

        RecyclerView shots = (RecyclerView) a.findViewById(R.id.detail_recyclerview_horizontal);
        // Taps the second screenshot, so the viewer must open at position 1 with all four URLs.
        click(shots.getChildAt(1));
        Intent photos = next();
        assertEquals(1, photos.getIntExtra(PhotoViewerActivity.POSITION, -1));
        assertEquals(4, photos.getStringArrayExtra(PhotoViewerActivity.URLS).length);
        PhotoViewerActivity viewer = start(PhotoViewerActivity.class, photos);
        // A single tap on the viewer's page closes the viewer.
        tap(((ViewPager) viewer.findViewById(R.id.viewer_pager)).getChildAt(0));
        assertTrue(viewer.isFinishing());

        View others = a.findViewById(R.id.detail_intro_others);
        List<String> before = texts(others);
        // Four games with two texts each make eight texts.
        assertEquals(8, before.size()); // four games: downloads and a button each
        boolean changed = false;
        // 换一换 may pick the same set again, so it is tapped up to 20 times until the texts differ.
        for (int i = 0; i < 20 && !changed; i++) {
            click(a.findViewById(R.id.detail_intro_hyh));
            changed = !texts(others).equals(before);
        }
        assertTrue(changed);

        clickText(a, "联系客服");
        Intent kefu = next();
        assertEquals(Intent.ACTION_VIEW, kefu.getAction());
        assertEquals(server.baseUrl() + "/page/kefu/5", kefu.getDataString());
    }

    @Test
    public void supportWithoutUrlOpensQqChatOrSaysQqIsMissing() {
        DetailActivity a = open("1");
        clearStarted();
        clickText(a, "联系客服");
        assertEquals("您未安装QQ应用", lastToast());
        assertNull(next());
        Downloads.installPackage("com.tencent.mobileqq");
        clickText(a, "联系客服");
        // With QQ installed, the tap opens a QQ chat with the game's support number instead of
        // showing a toast.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800123456&version=1", next().getDataString());
    }

    private static void tap(View view) {
        // A down event and an up event 50 ms apart at the same point form a tap; advancing 500 ms
        // lets any delayed tap handling run.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Settle.advance(500);
    }

    @SuppressWarnings("unchecked")
    private static <F> F page(DetailActivity a, Class<F> type) {
        // Returns the first fragment of the type; a test fails if the tab has never been created.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (F) f;
        }
        throw new AssertionError("no " + type);
    }

    /** The texts of every row of a list, each row drawn by the list's adapter. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Asks the adapter for every row, not only the visible children, so off-screen rows count
        // too; a fresh view is built each time.
        for (int i = 0; i < adapter.getCount(); i++) out.addAll(texts(adapter.getView(i, null, list)));
        return out;
    }

    /** The footer of a paged tab: tapping it loads the next page. */
    private static void loadMore(ListView list) {
        // The last child on screen is taken to be the footer.
        click(list.getChildAt(list.getChildCount() - 1));
    }

    @Test
    public void commentsAllOrSamePhoneModelAndPageRollbackOnFailure() {
        DetailActivity a = open("5");
        tab(a, "评论");
        DetailCommentFragment comments = page(a, DetailCommentFragment.class);
        ListView list = comments.getScrollView();
        List<String> all = rows(list);
        assertTrue(all.toString(), all.containsAll(Arrays.asList("全部评论", "同机型", "满V开局太爽了！", "攻沙活动几点开始？")));
        // The comment text is followed directly by the comment it answers, so the reply sits just
        // after its parent.
        assertEquals("a reply shows the comment it answers", "攻沙活动几点开始？", all.get(all.indexOf("每晚8点准时开启。") + 1));

        click(findText(list, "同机型"));
        assertFalse("no seed comment comes from this phone model", rows(list).contains("满V开局太爽了！"));
        click(findText(list, "全部评论"));
        assertTrue(rows(list).contains("满V开局太爽了！"));

        // A page that fails to load is asked for again next time, on each paged tab.
        server.stop();
        // With the server stopped the request fails, and the page number must stay at 1 instead of
        // advancing.
        loadMore(list);
        assertEquals(1, comments.getBuilder(0).getInt("page"));
        tab(a, "礼包");
        loadMore(page(a, DetailLibaoFragment.class).getScrollView());
        assertEquals(1, page(a, DetailLibaoFragment.class).getBuilder(0).getInt("page"));
        tab(a, "开服");
        loadMore(page(a, DetailOpenServiceFragment.class).getScrollView());
        assertEquals(1, page(a, DetailOpenServiceFragment.class).getBuilder(0).getInt("page"));
        // Restarts the stub server, so teardown and later tests still have a server.
        server = StubServer.start();
    }

    @Test
    public void writeACommentOrAReply() {
        DetailActivity a = open("5");
        tab(a, "评论");
        ListView list = page(a, DetailCommentFragment.class).getScrollView();
        EditText edit = (EditText) a.findViewById(R.id.detail_reply_edit);
        TextView send = (TextView) a.findViewById(R.id.detail_reply_btn);
        assertEquals("评论", send.getText().toString());
        clearStarted();
        click(send);
        assertEquals(25, next().getIntExtra("type", 0));

        login("alice", "alice123");
        click(send);
        assertEquals("请输入内容", lastToast());
        edit.setText("好玩！");
        click(send);
        // A send that succeeds clears the input box.
        assertEquals("", edit.getText().toString());
        click(findText(list, "同机型"));
        // Filtering by the same phone model shows alice's new comment first, by her nickname 爱丽丝.
        assertEquals(Arrays.asList("全部评论", "同机型", "爱丽丝"), rows(list).subList(0, 3));
        assertEquals("好玩！", rows(list).get(4));

        // Tapping 回复 on a row switches the send button into reply mode for that comment.
        click(findText(list, "回复"));
        assertEquals("回复", send.getText().toString());
        edit.setText("同意");
        click(send);
        click(findText(list, "全部评论"));
        List<String> all = rows(list);
        // The reply 同意 is followed by the comment it answers, 好玩！.
        assertEquals("好玩！", all.get(all.indexOf("同意") + 1));

        // Back leaves reply mode (and the screen stays).
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("评论", send.getText().toString());
        // Back only left reply mode; it did not finish the activity.
        assertFalse(a.isFinishing());
    }

    @Test
    public void giftsOfThisGame() {
        DetailActivity a = open("5");
        tab(a, "礼包");
        List<String> gifts = texts(page(a, DetailLibaoFragment.class).getScrollView());
        assertTrue(gifts.toString(), gifts.containsAll(Arrays.asList("BT传奇盛世新手礼包", "BT传奇盛世VIP礼包", "领取")));
    }

    @Test
    public void serverOpeningsOfThisGame() {
        DetailActivity a = open("5");
        tab(a, "开服");
        String rows = texts(page(a, DetailOpenServiceFragment.class).getScrollView()).toString();
        // Joins the list's texts into one string, so each opening can be matched as a substring.
        assertTrue(rows, rows.contains("S101 龙城霸主") && rows.contains("S103 王者归来"));
    }
}
