package com.miriren.softsky.classic;

import static com.miriren.softsky.rank.JobHelp.fragment;
import static com.miriren.softsky.rank.JobHelp.rows;
import static com.miriren.softsky.rank.JobHelp.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baiiu.filter.typeview.SingleListView;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.classic.entity.FilterUrl;
import com.miriren.softsky.classic.view.betterDoubleGrid.BetterDoubleGridView;
import com.miriren.softsky.classic.view.betterDoubleGrid.ListGridView;
import com.miriren.softsky.rank.JobHelp;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

public class ClassListFragmentTest extends AppTestBase {
    private Activity main;

    @After
    public void forgetMain() throws Exception {
        JobHelp.resetMain();
    }

    @Before
    @After
    public void clearFilter() {
        FilterUrl.instance().clear();
    }

    /** The list that the category index opens for what the user taps there ("BT游戏" menu, a card title). */
    private ActivityController<ClassListActivity> openFromIndex(String text) throws Exception {
        if (main == null) {
            main = JobHelp.launchMain();
            JobHelp.bottomTab(main, 3);
        }
        clickText(main, text);
        return JobHelp.build(ClassListActivity.class, nextStarted(main));
    }

    private static List<String> titles(Activity list) {
        return rows(fragment(list, ClassListFragment.class), R.id.item_game_normal_title);
    }

    /** Taps text inside the open panel of the drop-down menu of the given kind. */
    private static void inPanel(Activity list, Class<? extends View> panel, String text) {
        View view = findText(visible(list.getWindow().getDecorView(), panel), text);
        if (view.getParent() instanceof android.widget.AdapterView) {
            JobHelp.tapRow(view);
        } else {
            click(view);
        }
    }

    /** Category, sort and tag picks update the menu titles and reload the list. */
    @Test
    public void categorySortAndTagsReloadTheList() throws Exception {
        Activity list = openFromIndex("破解游戏").get();
        clickText(list, "破解游戏");
        inPanel(list, ListGridView.class, "单机游戏");
        assertEquals(Arrays.asList("手机清理助手", "雷霆战机单机版", "数独大师"), titles(list));

        clickText(list, "默认排序");
        inPanel(list, SingleListView.class, "总下载量");
        assertEquals(Arrays.asList("雷霆战机单机版", "数独大师", "手机清理助手"), titles(list));
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("单机游戏", "总下载量", "筛选")));

        clickText(list, "筛选");
        inPanel(list, BetterDoubleGridView.class, "射击");   // tags of 单机游戏
        inPanel(list, BetterDoubleGridView.class, "确定");
        assertEquals(Arrays.asList("雷霆战机单机版"), titles(list));
    }

    /** BT lists have an empty tag tab; the filter is cleared when a list closes. */
    @Test
    public void btListsHaveNoTagsAndTheFilterClearsOnClose() throws Exception {
        ActivityController<ClassListActivity> bt = openFromIndex("BT专区");
        clickText(bt.get(), "筛选");
        assertNull("BT category: empty tag tab", visible(bt.get().getWindow().getDecorView(), BetterDoubleGridView.class));
        assertTrue(texts(bt.get()).contains("开服表"));
        clickText(bt.get(), "BT专区");
        inPanel(bt.get(), ListGridView.class, "破解游戏");
        assertFalse(texts(bt.get()).contains("开服表"));
        clickText(bt.get(), "筛选");
        assertTrue(texts(bt.get()).contains("确定"));
        clickText(bt.get(), "默认排序");
        inPanel(bt.get(), SingleListView.class, "最新发布");
        bt.pause().stop().destroy();

        ActivityController<ClassListActivity> menu = openFromIndex("BT游戏");   // entry_type 3
        assertTrue(texts(menu.get()).toString(), texts(menu.get()).containsAll(Arrays.asList("全部分类", "默认排序")));
        assertEquals("default order again", Arrays.asList("BT传奇霸业", "BT卡牌三国", "BT仙侠问道", "BT传奇盛世"), titles(menu.get()));
        clickText(menu.get(), "筛选");
        assertNull("entry type 3: empty tag tab", visible(menu.get().getWindow().getDecorView(), BetterDoubleGridView.class));
    }

    /** The BT list's server table: today's openings, then the later ones. */
    @Test
    public void newServerTableShowsTodayThenLaterOpenings() throws Exception {
        Activity bt = openFromIndex("BT游戏").get();
        clickText(bt, "开服表");
        Intent intent = nextStarted(bt);
        assertEquals(NewServerActivity.class.getName(), intent.getComponent().getClassName());
        NewServerActivity table = start(NewServerActivity.class, intent);
        NewReleaseFragment release = fragment(table, NewReleaseFragment.class);
        assertEquals(Arrays.asList("BT传奇盛世", "剑侠情缘手游", "BT仙侠问道"), rows(release, R.id.item_game_new_release_title));
        assertEquals("S102 沙城争霸", rows(release, R.id.item_game_new_release_info_game_server).get(0));

        clickText(table, "即将开服");
        assertEquals(Arrays.asList("BT卡牌三国", "BT传奇盛世", "BT传奇霸业"), rows(release, R.id.item_game_new_release_title));
    }
}
