/*
 * Checks the new-games page, the third game tab: all 14 released games arrive on one page in the
 * asserted order. Scrolling to the end, where the request for page 2 fails, leaves page 1 and all
 * 14 rows in place.
 */
package com.miriren.softsky.game.fragment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class XinYouFragmentNewTest extends GameTabTestBase {

    @Test
    public void newGamesNewestFirst() throws Exception {
        XinYouFragmentNew page = openGamePage(2);
        List<String> rows = titles(page);
        assertEquals(14, rows.size()); // every released game
        assertEquals(Arrays.asList("BT传奇霸业", "BT传奇盛世", "雷霆战机单机版", "BT仙侠问道"), rows.subList(0, 4));
    }

    @Test
    public void failedNextPageRollsBack() throws Exception {
        XinYouFragmentNew page = openGamePage(2);
        Lists.scrollToEnd(page); // 14 games, one page: page 2 is 40004
        assertEquals(1, page.getBuilder(0).getInt("page"));
        assertEquals(14, page.getAdapter().getCount());
    }
}
