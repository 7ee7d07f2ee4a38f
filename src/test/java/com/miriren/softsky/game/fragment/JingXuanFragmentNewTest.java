/*
 * Exercises the featured page of the game tab. It covers the turning banner, the list of featured
 * games with ad rows, loading the next page on scroll and refreshing on pull, and rolling back
 * when a page fails. It also checks where taps on banner and ad images go, and the quick-zone
 * links and their hiding. Server data is changed before openGamePage, so the page loads the
 * altered data.
 */
package com.miriren.softsky.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.game.detail.DetailActivity;
import com.miriren.softsky.main.activity.WebActivity;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class JingXuanFragmentNewTest extends GameTabTestBase {

    @Test
    public void featuredGamesUnderATurningBannerPageOnPull() throws Exception {
        // Adds 20 copies of game 1 with new ids, titles and dates, so that the featured games fill
        // more than one page.
        for (int i = 0; i < 20; i++) {
            JSONObject g = serverGame(1).clone();
            g.put("id", 100 + i);
            g.put("title", "精选游戏" + i);
            g.put("date", "2020-01-01");
            serverData("games").add(g);
        }
        JingXuanFragmentNew page = openGamePage(0);
        ViewPager banner = banner(page);
        // The banner pager has three pages.
        assertEquals(3, banner.getAdapter().getCount());
        Settle.advance(5000);
        // After 5000 ms the banner has turned once, from page 0 to page 1.
        assertEquals(1, banner.getCurrentItem());

        List<String> rows = titles(page);
        // Page 1 holds 20 games plus 2 ads, and the second page adds 6 rows.
        assertEquals(22, rows.size()); // 20 games and 2 ad rows
        assertEquals("BT传奇霸业", rows.get(0));
        assertTrue(texts(page.getView()).contains("BT传奇霸业"));
        Lists.scrollToEnd(page);
        assertEquals(28, titles(page).size()); // page 2: the other 6
        Lists.pullDown(page);
        // Pulling down reloads the first page and replaces the rows, so the list matches the first
        // load again.
        assertEquals(rows, titles(page));
    }

    @Test
    public void failedNextPageRollsBackAndKeepsTheRows() throws Exception {
        JingXuanFragmentNew page = openGamePage(0);
        List<String> rows = titles(page);
        Lists.scrollToEnd(page); // the server has no page 2: 40004
        // When the next page fails, the page number stays at 1 and the rows already shown are
        // kept.
        assertEquals(1, page.getBuilder(0).getInt("page"));
        assertEquals(rows, titles(page));
    }

    @Test
    public void noFeaturedGamesShowsTheEmptyView() throws Exception {
        // With no game marked as featured, the list comes back empty.
        for (JSONObject g : serverData("games")) g.put("lmtype", 0);
        JingXuanFragmentNew page = openGamePage(0);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.fragment_base_nothing).getVisibility());
    }

    @Test
    public void bannerAndAdImagesOpenTheGameOrTheWebPage() throws Exception {
        JingXuanFragmentNew page = openGamePage(0);
        click(bannerPage(page, 0));
        assertDetail("5", nextStarted(main));
        // The banner advances from page 0 to page 2, which must be the current page for
        // bannerPage.
        Settle.advance(8000); // turned twice
        click(bannerPage(page, 2));
        assertWeb(server.baseUrl() + "/page/event/summer", nextStarted(main));

        // Adapter row 3 is an ad with a single picture whose ad_id is 9, so the tap opens game 9's
        // detail.
        click(rowView(page, 3, R.id.item_game_big_img)); // one picture, ad_id 9
        assertDetail("9", nextStarted(main));
        click(rowView(page, 7, R.id.item_game_big_img_2)); // second of two pictures, ad_id 0
        assertWeb(server.baseUrl() + "/page/event/gift", nextStarted(main));
    }

    @Test
    public void bannerWithoutPicturesIgnoresTheTap() throws Exception {
        // An empty picture array on the first banner leaves its tap with nothing to open.
        serverData("banners").get(0).put("pic", new JSONArray());
        JingXuanFragmentNew page = openGamePage(0);
        click(bannerPage(page, 0));
        assertNull(nextStarted(main));
    }

    @Test
    public void quickZonesOpenCrackBtGiftsAndServerList() throws Exception {
        JingXuanFragmentNew page = openGamePage(0);
        assertFunction(20, "破解专区", clickIn(page.getView(), "破解专区"));
        assertFunction(19, "BT专区", clickIn(page.getView(), "BT专区"));
        assertEquals(LiBaoActivity.class.getName(), clickIn(page.getView(), "礼包中心").getComponent().getClassName());
        assertFunction(21, "开服表", clickIn(page.getView(), "开服表"));
    }

    @Test
    public void aZoneTheServerDoesNotListStaysHidden() throws Exception {
        for (Iterator<JSONObject> it = serverData("menus").iterator(); it.hasNext(); ) {
            // Removes menu 13, the gift-center entry, so its zone should stay hidden.
            if (it.next().getIntValue("id") == 13) it.remove();
        }
        JingXuanFragmentNew page = openGamePage(0);
        assertEquals(View.GONE, page.getView().findViewById(R.id.header_gameJingpin_fragment_linear_libao).getVisibility());
        assertTrue(texts(page.getView()).containsAll(Arrays.asList("破解专区", "BT专区", "开服表")));
    }

    private static ViewPager banner(JingXuanFragmentNew page) {
        ConvenientBanner banner = (ConvenientBanner) page.getView().findViewById(R.id.game_tab_banner);
        // The banner's first child is the ViewPager it shows.
        return (ViewPager) banner.getChildAt(0);
    }

    /** The banner's page view showing item position, which must be the current one. */
    private static View bannerPage(JingXuanFragmentNew page, int position) {
        ViewPager pager = banner(page);
        assertEquals(position, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages are matched by the position field of the pager's layout params, because the
            // child order may not follow the item order.
            if ((Integer) ReflectionHelpers.getField(child.getLayoutParams(), "position") == position) return child;
        }
        throw new AssertionError("no banner page " + position);
    }

    /** Scrolls the list to the adapter row and returns its view with the id. */
    private static View rowView(JingXuanFragmentNew page, int row, int id) {
        // The list's header views come before the adapter rows, so their count is added to reach
        // the adapter row.
        page.getListView().setSelection(row + page.getListView().getHeaderViewsCount());
        Settle.advance(200);
        View view = page.getListView().findViewById(id);
        assertTrue(view != null && view.isShown());
        return view;
    }

    private static void assertDetail(String id, Intent intent) {
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    private static void assertWeb(String url, Intent intent) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }

    private static void assertFunction(int type, String title, Intent intent) {
        assertEquals(FunctionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", -1));
        assertEquals(title, intent.getStringExtra("title"));
    }
}
