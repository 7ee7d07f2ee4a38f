/*
 * Checks the gift detail screen, LibaoDetailActivity with LibaoDetailFragment, reached from the
 * gift list or started directly with an "id" extra. The account is reset before and after each
 * test, so login state never carries over. The tests cover the detail texts, related gifts and
 * game links, a Wi-Fi download, claiming a code to the clipboard, a gift already held, a gift with
 * no codes left, and a failed load with retry.
 */
package com.miriren.softsky.find.libao;

import static com.miriren.softsky.user.AccountTestSupport.clipboard;
import static com.miriren.softsky.user.AccountTestSupport.dialogTexts;
import static com.miriren.softsky.user.AccountTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.game.LibaoDetailActivity;
import com.miriren.softsky.game.detail.DetailActivity;
import com.miriren.softsky.game.fragment.LiBaoActivity;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.rank.JobHelp;
import com.miriren.softsky.user.AccountTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The gift detail (LibaoDetailActivity, LibaoDetailFragment), and its claim button. */
public class LibaoDetailFragmentTest extends AppTestBase {

    /**
     * The reset runs both before and after, so a test that logs in and then fails midway still
     * leaves no session for the next test.
     */
    @Before
    @After
    public void resetAccount() {
        AccountTestSupport.reset();
    }

    @Test
    public void giftRowOpensTheDetailWithOtherGiftsDownloadAndTheGame() {
        Activity list = start(LiBaoActivity.class, null);
        click(row(list.findViewById(R.id.fragment_listview), "BT传奇盛世VIP礼包"));
        Activity detail = start(LibaoDetailActivity.class, nextStarted(list));

        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("礼包详情", "BT传奇盛世VIP礼包",
                "VIP经验x5000、坐骑碎片x20", "2025-05-20 至 2026-12-31", "登录游戏", "剩余100%", "领取")));
        List<String> others = texts(detail.findViewById(R.id.libao_detail_rely));
        assertTrue(others.toString(), others.contains("BT传奇盛世新手礼包"));
        click(row(detail.findViewById(R.id.libao_detail_rely), "BT传奇盛世新手礼包"));
        // A related gift row opens its own detail. "1" is the id of the other gift served for the
        // same game.
        assertEquals("1", nextStarted(detail).getStringExtra("id"));

        click(detail.findViewById(R.id.libao_detail_game_detail));
        Intent game = nextStarted(detail);
        assertEquals(DetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("5", game.getStringExtra("id"));

        // The shadow connectivity manager is given a connected Wi-Fi network as the active one
        // before the download button is clicked.
        ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        clickText(detail, "下载"); // the game's APK downloads from the server (on Wi-Fi)
        // The button now reading "安装" shows the download ran to completion.
        assertTrue(texts(detail).toString(), texts(detail).contains("安装"));
        // Finished tasks are deleted so the downloaded file does not carry into later tests. The
        // filename is expected to be the game's name plus .apk.
        for (TaskHandler<GameDownloadModel> task : GameDownloadService.getDownloadManager(RuntimeEnvironment.getApplication()).getFinished()) {
            assertEquals("BT传奇盛世.apk", task.get().getFilename());
            task.delete();
        }
    }

    @Test
    public void claimOnTheDetailShowsTheCodeAndTheButtonThenCopies() {
        login("demo", "123456");
        Activity detail = start(LibaoDetailActivity.class, new Intent().putExtra("id", "2"));
        clickText(detail, "领取");
        String dialog = dialogTexts().toString();
        // Claiming gift 2 as demo must show a dialog with the issued code. The dialog's copy
        // button then puts that same code on the clipboard.
        assertTrue(dialog, dialog.contains("领取成功") && dialog.contains("兑换码：CQSS-VIP-0001"));
        assertTrue(texts(detail).toString(), texts(detail).contains("已领取")); // the claim button gives way to 已领取
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制"));
        assertEquals("CQSS-VIP-0001", clipboard());
    }

    @Test
    public void heldGiftShowsItsTypeAndClaimedState() {
        login("demo", "123456"); // demo holds a code of gift 4 (独家)
        Activity detail = start(LibaoDetailActivity.class, new Intent().putExtra("id", "4"));
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.contains("独家") && texts.contains("已领取"));
        // The plain claim text and the copy button must both be absent, because this gift was
        // already held when the screen opened.
        assertTrue(texts.toString(), !texts.contains("领取") && !texts.contains("复制"));
    }

    @Test
    public void giftWithoutCodesShowsNoneLeftAndSurvivesAResume() {
        // serverData("gifts") is edited in place before the activity is built. Gift 2 is then
        // served with an empty codes array, so its remaining share is 0%.
        for (JSONObject gift : serverData("gifts")) {
            if (gift.getIntValue("id") == 2) gift.put("codes", new JSONArray());
        }
        ActivityController<LibaoDetailActivity> detail = JobHelp.build(LibaoDetailActivity.class, new Intent().putExtra("id", "2"));
        assertTrue(texts(detail.get()).toString(), texts(detail.get()).contains("剩余0%"));
        // Pause then resume makes the screen read its totals again, and the repeated assertion
        // shows 0% survives that reload. The controller is taken through destroy at the end.
        detail.pause().resume(); // the resume reads the totals again
        Settle.settle();
        assertTrue(texts(detail.get()).toString(), texts(detail.get()).contains("剩余0%"));
        detail.pause().stop().destroy();
    }

    @Test
    public void failedLoadShowsTheServerMessageAndRetries() {
        // Id 999 is not among the served gifts, so the server's error message appears as a toast.
        Activity detail = start(LibaoDetailActivity.class, new Intent().putExtra("id", "999"));
        assertEquals("礼包不存在", lastToast());
        int toasts = ShadowToast.shownToastCount();
        clickText(detail, "加载失败，点击重试");
        // The retry fails the same way, adding exactly one toast and leaving the retry text in
        // place.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(texts(detail).contains("加载失败，点击重试"));
    }
}
