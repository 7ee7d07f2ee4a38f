package com.miriren.softsky.find;

import static com.miriren.softsky.user.AccountTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.forum.versions3.MainForumActivity;
import com.miriren.softsky.forum.versions3.SubjectDetailActivity;
import com.miriren.softsky.forum.versions3.SubjectListActivity;
import com.miriren.softsky.game.LibaoDetailActivity;
import com.miriren.softsky.game.ZhuanTiDetailActivity;
import com.miriren.softsky.game.detail.DetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

/** The Find tab (tab 1 of MainActivity): its menu row and preview sections. */
public class FindTabFragmentTest extends AppTestBase {

    @Test
    public void menuRowOpensTheScreenOfEachId() throws Exception {
        Activity main = openFind();
        RecyclerView menu = main.findViewById(R.id.find_menu_recycler_view);
        assertEquals(6, menu.getAdapter().getItemCount());
        Object[][] rows = {
                {"每日精品", FindTypeActivity.class, 8}, {"游戏社区", MainForumActivity.class, -1},
                {"交流论坛", SubjectListActivity.class, -1}, {"礼包活动", FindTypeActivity.class, 2},
                {"点开就玩", FindTypeActivity.class, 1}, {"精选专辑", FindTypeActivity.class, 3}};
        for (int i = 0; i < rows.length; i++) {
            menu.scrollToPosition(i);
            Settle.settle();
            click(findText(menu, (String) rows[i][0]));
            Intent started = nextStarted(main);
            assertEquals(((Class<?>) rows[i][1]).getName(), started.getComponent().getClassName());
            assertEquals(rows[i][2], started.getIntExtra(FindTypeActivity.TYPE, -1));
        }
    }

    @Test
    public void menuIdTheAppDoesNotKnowDoesNothing() throws Exception {
        serverData("menus").add(JSONObject.parseObject("{\"id\": 7, \"fid\": 2, \"name\": \"新入口\"}"));
        Activity main = openFind();
        RecyclerView menu = main.findViewById(R.id.find_menu_recycler_view);
        menu.scrollToPosition(6);
        Settle.settle();
        click(findText(menu, "新入口"));
        assertNull(nextStarted(main));
    }

    @Test
    public void hotThreadsCarouselTurnsAndOpensAThread() throws Exception {
        Activity main = openFind();
        ViewGroup banner = main.findViewById(R.id.find_topic_header_banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        View first = findText(banner, "【公告】社区版规（必读）");
        assertNotNull(texts(banner).toString(), first);
        Settle.advance(3000);
        assertEquals(1, pager.getCurrentItem());
        click(first);
        Intent thread = nextStarted(main);
        assertEquals(SubjectDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("1", thread.getStringExtra("tid"));
    }

    @Test
    public void downloadTickerShowsWhoDownloadedWhatAndOpensTheGame() throws Exception {
        Activity main = openFind();
        ViewGroup ticker = main.findViewById(R.id.find_banner_dynamic);
        assertEquals(6, ticker.getChildCount());
        assertEquals("[爱丽丝, 下载了, BT仙侠问道]", texts(ticker.getChildAt(0)).toString());
        click(ticker.getChildAt(0));
        assertDetail(nextStarted(main), "6");
    }

    @Test
    public void albumPreviewOpensAlbumAndGameAndDownloadsAGame() throws Exception {
        Activity main = openFind();
        assertEquals("经典传奇合集", text(main, R.id.tv_find_zhuanti_title));
        assertEquals("共3款>", text(main, R.id.tv_find_zhuanti_total));
        click(main.findViewById(R.id.iv_find_zhuanti));
        Intent album = nextStarted(main);
        assertEquals(ZhuanTiDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("1", album.getStringExtra("id"));

        ViewGroup games = main.findViewById(R.id.gridview_find_zhuanji_list);
        View cell = games.getChildAt(0);
        assertEquals("[BT传奇盛世, 6.0MB, 下载]", texts(cell).toString());
        click(cell.findViewById(R.id.item_iv_find_zhuanti_image));
        assertDetail(nextStarted(main), "5");

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TextView button = cell.findViewById(R.id.item_btn_find_zhuanti_download);
        click(button);
        assertEquals("安装", button.getText().toString());
    }

    @Test
    public void albumGameAlreadyInstalledIsLaunchedInsteadOfDownloaded() throws Exception {
        ComponentName game = new ComponentName("com.example.chuanqi", "com.example.chuanqi.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo installed = new PackageInfo();
        installed.packageName = game.getPackageName();
        packages.installPackage(installed);
        packages.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(game, launcher);
        Activity main = openFind();
        TextView button = main.findViewById(R.id.gridview_find_zhuanji_list).findViewById(R.id.item_btn_find_zhuanti_download);
        assertEquals("打开", button.getText().toString());
        click(button);
        assertEquals(game, nextStarted(main).getComponent());
    }

    @Test
    public void giftsAndWelfareGiftsOpenTheirScreens() throws Exception {
        Activity main = openFind();
        List<String> gifts = texts(main.findViewById(R.id.fragment_tab_find_libao_list));
        assertTrue(gifts.toString(), gifts.containsAll(java.util.Arrays.asList(
                "部落冲突新春礼包", "卡牌三国福利礼包", "剑侠情缘公测礼包", "三国破解版独家礼包")));
        click(main.findViewById(R.id.fragment_tab_find_libao_more));
        assertEquals(2, nextStarted(main).getIntExtra(FindTypeActivity.TYPE, -1));

        ViewGroup welfare = main.findViewById(R.id.gridview_find_fuli_list);
        assertEquals(3, welfare.getChildCount());
        assertEquals("部落冲突新春礼包", text(main, R.id.tv_find_fuli_title));
        click(welfare.getChildAt(0).findViewById(R.id.iv_item_find_fuli_img));
        Intent gift = nextStarted(main);
        assertEquals(LibaoDetailActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("7", gift.getStringExtra("id"));
        click(main.findViewById(R.id.fragment_tab_find_fuli));
        assertEquals(2, nextStarted(main).getIntExtra(FindTypeActivity.TYPE, -1));
    }

    @Test
    public void giftListMarksTheGiftTheLoggedInUserHolds() throws Exception {
        login("demo", "123456"); // demo holds a code of 三国破解版独家礼包
        Activity main = openFind();
        View gifts = main.findViewById(R.id.fragment_tab_find_libao_list);
        assertTrue(texts(row(gifts, "三国破解版独家礼包")).contains("复制"));
        assertTrue(texts(row(gifts, "剑侠情缘公测礼包")).contains("领取"));
    }

    @Test
    public void h5PreviewListsTheMostRecommendedGamesAndMoreOpensTheH5Screen() throws Exception {
        Activity main = openFind();
        List<String> shown = texts(main.findViewById(R.id.fragment_tab_find_playing_list));
        assertEquals("[2048, 合并数字，挑战2048, 3400人在玩, 开始玩]", shown.subList(0, 4).toString());
        assertEquals(16, shown.size());
        click(main.findViewById(R.id.fragment_tab_find_playing_more));
        assertEquals(1, nextStarted(main).getIntExtra(FindTypeActivity.TYPE, -1));
    }

    @Test
    public void crackAdImagesOpenTheirGames() throws Exception {
        Activity main = openFind();
        int[] images = {R.id.iv_find_tab_crack01, R.id.iv_find_tab_crack02, R.id.iv_find_tab_crack03};
        for (int i = 0; i < images.length; i++) {
            click(main.findViewById(images[i]));
            assertDetail(nextStarted(main), String.valueOf(i + 1));
        }
    }

    @Test
    public void crackAdWithMoreThanThreePicturesIsNotHandled() throws Exception {
        for (JSONObject b : serverData("banners")) {
            if (b.getIntValue("ad_category") == 5) {
                b.getJSONArray("pic").add(JSONObject.parseObject("{\"ad_id\": 4, \"url\": \"\", \"name\": \"crack_4\"}"));
            }
        }
        Activity main = openFind();
        assertFalse(main.findViewById(R.id.iv_find_tab_crack01).performClick());
    }

    @Test
    public void draggingAtTheTopReloadsAPageWhoseMenuNeverLoaded() throws Exception {
        System.setProperty("softsky.server", "http://127.0.0.1:1"); // nothing answers there
        Activity main = openFind();
        RecyclerView menu = main.findViewById(R.id.find_menu_recycler_view);
        assertNull(menu.getAdapter());
        System.setProperty("softsky.server", server.baseUrl());
        View scroll = main.findViewById(R.id.find_scrollView);
        drag(scroll);
        RecyclerView.Adapter loaded = menu.getAdapter();
        assertEquals(6, loaded.getItemCount());
        assertEquals("经典传奇合集", text(main, R.id.tv_find_zhuanti_title));
        drag(scroll);
        assertSame(loaded, menu.getAdapter());
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the app and taps the Find tab, as the user does. */
    private Activity openFind() throws Exception {
        Activity main = launchMain();
        click(((ViewGroup) main.findViewById(R.id.main_bottom_tab)).getChildAt(1));
        while (nextStarted(main) != null) {
            // the splash and the permission request of the start
        }
        return main;
    }


    private static void drag(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent move = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0);
        view.dispatchTouchEvent(move);
        move.recycle();
        Settle.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertDetail(Intent intent, String gameId) {
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(gameId, intent.getStringExtra("id"));
    }
}
