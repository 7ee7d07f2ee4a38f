/*
 * Drives the rank tab of the main screen against the stub server. It checks which rank tabs
 * appear, how rows are numbered and badged, how the total rank pages on pull-up, and how empty and
 * failed answers look. Each test launches the main activity, switches to bottom tab 2, finds the
 * rank fragment under main_tab3 and reads its rows through JobHelp. The softsky.server system
 * property is pointed at port 1 on localhost to make requests fail. It must be set back to the
 * stub's address before any request that should succeed.
 */
package com.miriren.softsky.rank;

import static com.miriren.softsky.rank.JobHelp.child;
import static com.miriren.softsky.rank.JobHelp.rows;
import static com.miriren.softsky.rank.JobHelp.tab;
import static com.miriren.softsky.rank.JobHelp.tapFooter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.rank.fragment.RankAllFragment;
import com.miriren.softsky.rank.fragment.RankBiantaiFragment;
import com.miriren.softsky.rank.fragment.RankPojieFragment;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class RankTabFragmentTest extends AppTestBase {
    /**
     * Resets JobHelp's main-screen state after each test, so one test's screen does not carry into
     * the next.
     */
    @After
    public void forgetMain() throws Exception {
        JobHelp.resetMain();
    }


    /** The tabs the server switches on, each ranking its games by downloads, numbered, top 3 badged. */
    @Test
    public void rankTabsListGamesByDownloadsWithNumberedRows() throws Exception {
        // The seed is edited before launch so the tabs the app fetches already have column 2
        // switched off; this is what hides 破解榜 below.
        for (JSONObject t : JobHelp.<JSONObject>list(server, "rankTabs")) {
            if (t.getIntValue("column_id") == 2) t.put("value", 0);
        }
        Activity main = JobHelp.launchMain();
        // Bottom tab 2 is the rank tab; its fragment sits under the main_tab3 tag.
        JobHelp.bottomTab(main, 2);

        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.contains("变态榜") && texts.contains("总榜"));
        assertFalse("a tab with value 0 stays hidden", texts.contains("破解榜"));
        RankBiantaiFragment bt = child(tab(main, "main_tab3"), RankBiantaiFragment.class);
        // The order is the download ranking of the seeded BT games, so a change to the server's
        // sort or seed changes this list.
        assertEquals(Arrays.asList("BT传奇盛世", "BT仙侠问道", "BT传奇霸业", "BT卡牌三国"), rows(bt, R.id.item_game_normal_title));
        assertEquals(Arrays.asList("1", "2", "3", "4"), rows(bt, R.id.item_game_normal_text_number));
        ListView list = bt.getListView();
        for (int i = 0; i < 4; i++) {
            // A null convertView makes the adapter build a fresh row for each position, so each
            // colour read belongs to that position alone.
            TextView number = (TextView) bt.getAdapter().getView(i, null, list).findViewById(R.id.item_game_normal_text_number);
            // The first three rows get white number text and the rest grey; for example i = 2 is
            // row 3 and expects WHITE, while i = 3 is row 4 and expects GRAY.
            assertEquals("badge colour of row " + (i + 1), i < 3 ? Color.WHITE : Color.GRAY, number.getCurrentTextColor());
        }
    }

    /** Paging: pull-up appends the next page; a failed page is asked for again next time. */
    @Test
    public void totalRankPagesOnAndAsksAgainForAFailedPage() throws Exception {
        // With 24 games and pages of 20, the first load shows 20 rows and the second page brings
        // the remaining 4.
        JobHelp.addGames(server, 10, "新游");   // 24 games: pages of 20
        Activity main = JobHelp.launchMain();
        JobHelp.bottomTab(main, 2);
        clickText(main, "总榜");
        RankAllFragment all = child(tab(main, "main_tab3"), RankAllFragment.class);
        assertEquals(20, all.getAdapter().getCount());

        // tapFooter triggers load-more. Numbering continues from the first page, so row index 23
        // shows "24".
        tapFooter(all.getListView());
        assertEquals(24, all.getAdapter().getCount());
        assertEquals("24", rows(all, R.id.item_game_normal_text_number).get(23));

        tapFooter(all.getListView());                          // page 3: nothing there (40004)
        // Port 1 on localhost refuses the connection, so this tap fails; the property is restored
        // right after so later requests reach the stub.
        System.setProperty("softsky.server", "http://127.0.0.1:1");
        tapFooter(all.getListView());                          // page 3: no connection
        System.setProperty("softsky.server", server.baseUrl());
        // Neither the empty page 3 nor the failed one adds rows, so the count stays at 24.
        assertEquals(24, all.getAdapter().getCount());

        JobHelp.addGames(server, 20, "后来");               // 44 games: page 3 has 4
        // Neither attempt moved past page 3, so this tap asks for it again and gets 4 more rows,
        // 28 in all. The first new row, at index 24, is 后来17.
        tapFooter(all.getListView());
        assertEquals("page 3 asked again", 28, all.getAdapter().getCount());
        assertEquals("后来17", rows(all, R.id.item_game_normal_title).get(24));
    }

    /** An empty (logic) answer shows the empty view, a network failure the retry indicator. */
    @Test
    public void failedRankShowsRetryAndEmptyAnswerShowsNothing() throws Exception {
        Activity main = JobHelp.launchMain();
        JobHelp.bottomTab(main, 2);
        // The address is broken before 破解榜 is opened, so that tab's first load fails and shows the
        // retry text.
        System.setProperty("softsky.server", "http://127.0.0.1:1");
        clickText(main, "破解榜");
        RankPojieFragment crack = child(tab(main, "main_tab3"), RankPojieFragment.class);
        assertTrue(texts(crack.getView()).toString(), texts(crack.getView()).contains("加载失败，点击重试"));

        System.setProperty("softsky.server", server.baseUrl());
        // With the address restored, clicking the retry text reloads the same tab, which now lists
        // its four seeded games.
        clickText(main, "加载失败，点击重试");
        assertEquals(Arrays.asList("消消乐破解版", "三国破解版", "魔法门无限金币版", "赛车无限钻石版"), rows(crack, R.id.item_game_normal_title));

        // Emptying the server's games makes the total rank's answer empty. That must show the
        // empty-content text and not the retry text, which keeps a logical empty answer apart from
        // a network failure.
        JobHelp.list(server, "games").clear();
        clickText(main, "总榜");
        RankAllFragment all = child(tab(main, "main_tab3"), RankAllFragment.class);
        assertTrue(texts(all.getView()).toString(), texts(all.getView()).contains("暂无任何内容..."));
        assertFalse(texts(all.getView()).contains("加载失败，点击重试"));
    }
}
