/*
 * Drives the classification page's sub-categories into the tabbed list screen. It checks the tab
 * titles, which games each tab lists, and re-sorting by downloads or release time. A re-sort is
 * ignored when the chosen order is already current or the list is empty. The lists are read
 * through each tab's adapter.
 */
package com.miriren.softsky.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FenleiTabFragmentTest extends GameTabTestBase {

    @Test
    public void subCategoryOpensTabbedListsThatReSort() throws Exception {
        FenleiFragmentNew page = openGamePage(1);
        assertTrue(texts(page.getView()).containsAll(Arrays.asList("BT专区", "BT传奇", "BT仙侠", "BT卡牌", "破解游戏", "动作破解")));
        Intent intent = clickIn(page.getView(), "BT仙侠");
        // The sub-category opens FunctionActivity with type 19.
        assertEquals(19, intent.getIntExtra("type", -1));
        FragmentActivity screen = start(FunctionActivity.class, intent);
        FenleiTabFragment tabs = fragment(screen, FenleiTabFragment.class);
        assertEquals(Arrays.asList("全部", "BT传奇", "BT仙侠", "BT卡牌"), texts(tabs.getIndicator()));
        // Opening from BT仙侠 selects that tab first, so only its game is listed.
        assertEquals(Arrays.asList("BT仙侠问道"), titles(list(tabs)));

        click(findText(tabs.getIndicator(), "全部"));
        // Gives the pager time to settle on 全部 before its rows are read.
        Settle.advance(500);
        assertEquals(Arrays.asList("BT传奇盛世", "BT仙侠问道", "BT传奇霸业", "BT卡牌三国"), titles(list(tabs))); // downloads
        clickText(screen, "最新上架");
        assertEquals(Arrays.asList("BT传奇霸业", "BT传奇盛世", "BT仙侠问道", "BT卡牌三国"), titles(list(tabs))); // release time
    }

    @Test
    public void reSortIsIgnoredForTheSameOrderOrAnEmptyList() throws Exception {
        FenleiFragmentNew page = openGamePage(1);
        FragmentActivity screen = start(FunctionActivity.class, clickIn(page.getView(), "BT专区"));
        FenleiTabFragment tabs = fragment(screen, FenleiTabFragment.class);
        List<String> rows = titles(list(tabs));
        // Changing a game's downloads on the server only reorders the list if a fresh request is
        // made.
        serverGame(7).put("downs", 999999);
        clickText(screen, "下载最多");
        // 下载最多 is already the current order, so nothing is requested and the rows stay the same,
        // even with game 7 now holding the most downloads.
        assertEquals(rows, titles(list(tabs)));

        // Removes every game whose second_id is 340, which leaves the BT卡牌 tab empty.
        for (Iterator<JSONObject> it = serverData("games").iterator(); it.hasNext(); ) {
            if (it.next().getIntValue("second_id") == 340) it.remove();
        }
        // Clears intents from the first screen, so clickIn returns the intent for the BT卡牌 click.
        drainStarted(main);
        screen = start(FunctionActivity.class, clickIn(page.getView(), "BT卡牌"));
        tabs = fragment(screen, FenleiTabFragment.class);
        assertEquals(0, list(tabs).getAdapter().getCount());
        clickText(screen, "最新上架");
        // On an empty list the re-sort is ignored, so the download order stays selected.
        assertTrue(screen.findViewById(R.id.fenlei_tab_sort_downs).isSelected());
        assertFalse(screen.findViewById(R.id.fenlei_tab_sort_time).isSelected());
        assertEquals(View.VISIBLE, list(tabs).getView().findViewById(R.id.fragment_base_nothing).getVisibility());
    }

    private static FenleiListFragment list(FenleiTabFragment tabs) {
        // Returns the fragment of the tab being shown.
        return (FenleiListFragment) tabs.getItem(tabs.getCurrentItem());
    }
}
