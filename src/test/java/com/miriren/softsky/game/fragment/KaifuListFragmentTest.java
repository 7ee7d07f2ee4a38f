/*
 * Checks the server-opening table reached from the first game page. Today's tab lists today's
 * openings as "MM-dd HH:mm | server" rows, and the second tab, "即将开服", lists tomorrow's. Scrolling
 * past today's only page leaves both the page counter and the row count as they were. Both tests
 * go through openKaifu, which clicks "开服表" on game page 0 and starts the FunctionActivity that the
 * click asked for.
 */
package com.miriren.softsky.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.miriren.softsky.Settle;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

public class KaifuListFragmentTest extends GameTabTestBase {

    @Test
    public void serverListShowsTodayAndUpcomingOpenings() throws Exception {
        FragmentActivity screen = openKaifu();
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains(day(0) + " 10:00 | S102 沙城争霸"));
        assertTrue(texts.toString(), texts.contains(day(0) + " 20:00 | S22 御剑九天"));
        KaifuTabFragment tabs = fragment(screen, KaifuTabFragment.class);
        click(findText(tabs.getIndicator(), "即将开服"));
        // Lets the tab switch and the second list's first load finish before its rows are read.
        Settle.advance(500);
        List<String> soon = texts(tabs.getItem(1).getView());
        assertTrue(soon.toString(), soon.contains(day(1) + " 11:00 | S8 群雄逐鹿"));
    }

    @Test
    public void failedNextPageRollsBack() throws Exception {
        KaifuTabFragment tabs = fragment(openKaifu(), KaifuTabFragment.class);
        KaifuListFragment today = (KaifuListFragment) tabs.getItem(0);
        Lists.scrollToEnd(today); // only one page today: 40004
        // The request for page 2 came back as an error, yet the builder's page is still 1 and the
        // first page's three rows are kept.
        assertEquals(1, today.getBuilder(KaifuListFragment.TODAY).getInt("page"));
        assertEquals(3, today.getAdapter().getCount());
    }

    private FragmentActivity openKaifu() throws Exception {
        JingXuanFragmentNew page = openGamePage(0);
        return start(FunctionActivity.class, clickIn(page.getView(), "开服表"));
    }

    /**
     * Takes midnight of today plus offset days in the default zone and formats it as "MM-dd", the
     * date prefix of each row; offset 1 gives tomorrow's month and day.
     */
    private static String day(int offset) {
        ZoneId zone = ZoneId.systemDefault();
        long millis = LocalDate.now(zone).plusDays(offset).atStartOfDay(zone).toInstant().toEpochMilli();
        return new SimpleDateFormat("MM-dd").format(new Date(millis));
    }
}
