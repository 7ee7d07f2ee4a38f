package com.miriren.softsky.classic;

import static com.miriren.softsky.rank.JobHelp.fragment;
import static com.miriren.softsky.rank.JobHelp.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.classic.entity.FilterUrl;
import com.miriren.softsky.rank.JobHelp;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ClassicTabFragmentTest extends AppTestBase {
    @After
    public void forgetMain() throws Exception {
        JobHelp.resetMain();
    }


    @Before
    @After
    public void clearFilter() {
        FilterUrl.instance().clear();
    }

    private Activity openCategories() throws Exception {
        Activity main = JobHelp.launchMain();
        JobHelp.bottomTab(main, 3);
        return main;
    }

    /** The menu row and one card per category with its sub-categories, two to a row. */
    @Test
    public void categoryIndexShowsMenuAndCategoryCards() throws Exception {
        Activity main = openCategories();
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("小游戏", "精品推荐", "BT游戏", "腾讯游戏",
                "破解游戏", "动作破解", "角色破解", "休闲破解", "BT专区", "BT传奇", "网络游戏", "单机游戏")));
        View root = main.getWindow().getDecorView();
        assertEquals("two sub-categories to a row", top(findText(root, "动作破解")), top(findText(root, "角色破解")));
        assertTrue(top(findText(root, "休闲破解")) > top(findText(root, "动作破解")));
    }

    /** Menu ids 7-10 open the special lists 1-4; an unknown id does nothing. */
    @Test
    public void menuOpensTheSpecialLists() throws Exception {
        JobHelp.<JSONObject>list(server, "menus").add(new JSONObject().fluentPut("id", 15).fluentPut("fid", 4).fluentPut("name", "其他"));
        Activity main = openCategories();
        String[] names = {"小游戏", "精品推荐", "BT游戏", "腾讯游戏"};
        Intent small = null;
        for (int i = 0; i < names.length; i++) {
            clickText(main, names[i]);
            Intent intent = nextStarted(main);
            assertEquals(ClassListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(names[i], i + 1, intent.getIntExtra("typeIndex", 0));
            if (i == 0) small = intent;
        }
        clickText(main, "其他");
        assertNull("unknown menu id", nextStarted(main));

        Activity list = start(ClassListActivity.class, small);   // games of 3 MB at most
        assertEquals(Arrays.asList("手机清理助手", "腾讯欢乐斗地主", "数独大师", "BT卡牌三国", "消消乐破解版"),
                rows(fragment(list, ClassListFragment.class), R.id.item_game_normal_title));
        assertTrue(texts(list).contains("全部分类"));
    }

    /** A card's title opens its category, a grid cell its sub-category. */
    @Test
    public void categoryAndSubCategoryOpenTheirLists() throws Exception {
        Activity main = openCategories();
        clickText(main, "破解游戏");
        Intent intent = nextStarted(main);
        assertEquals(224, intent.getIntExtra("class_id", 0));
        assertTrue(intent.getBooleanExtra("isParent", false));
        ActivityController<ClassListActivity> crack = JobHelp.build(ClassListActivity.class, intent);
        assertEquals(Arrays.asList("赛车无限钻石版", "消消乐破解版", "魔法门无限金币版", "三国破解版"),
                rows(fragment(crack.get(), ClassListFragment.class), R.id.item_game_normal_title));
        assertFalse("no server table outside BT", texts(crack.get()).contains("开服表"));
        crack.pause().stop().destroy();   // back to the index

        clickText(main, "BT传奇");
        intent = nextStarted(main);
        assertEquals(338, intent.getIntExtra("class_id", 0));
        assertFalse(intent.getBooleanExtra("isParent", true));
        Activity bt = start(ClassListActivity.class, intent);
        assertEquals(Arrays.asList("BT传奇霸业", "BT传奇盛世"), rows(fragment(bt, ClassListFragment.class), R.id.item_game_normal_title));
        assertTrue(texts(bt).contains("BT专区"));
        assertTrue(texts(bt).contains("开服表"));
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }
}
