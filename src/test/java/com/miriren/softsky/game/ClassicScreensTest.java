package com.miriren.softsky.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.miriren.softsky.AppTestBase;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * ClassicListActivity and ClassicDetailActivity, started by their intents with a
 * category id in "type": each lists that category's games under the title it is given.
 */
public class ClassicScreensTest extends AppTestBase {

    @Test
    public void classicListShowsItsCategorysGames() {
        ClassicListActivity a = start(ClassicListActivity.class, new Intent().putExtra("type", "224").putExtra("title", "破解游戏"));
        List<String> shown = texts(a);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("破解游戏", "三国破解版", "消消乐破解版")));
        assertFalse(shown.toString(), shown.contains("数独大师"));
    }

    @Test
    public void classicDetailShowsItsCategorysGames() {
        ClassicDetailActivity a = start(ClassicDetailActivity.class, new Intent().putExtra("type", "201").putExtra("title", "单机游戏"));
        List<String> shown = texts(a);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("单机游戏", "数独大师", "雷霆战机单机版")));
        assertFalse(shown.toString(), shown.contains("三国破解版"));
    }
}
