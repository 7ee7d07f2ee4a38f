package com.miriren.softsky.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.miriren.softsky.AppTestBase;

import org.junit.Test;

import java.util.List;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsSplashThenTheTabsWithGamesFromTheServer() throws Exception {
        Activity main = launchMain();
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("游戏", "发现", "排行", "分类", "我的")));
        assertTrue(texts.toString(), texts.contains("BT传奇霸业"));
    }

    @Test
    public void loginThroughTheServer() {
        assertEquals("demo", login("demo", "123456").getUsername());
    }
}
