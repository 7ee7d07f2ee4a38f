package com.miriren.softsky.game;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.miriren.softsky.AppTestBase;

import org.junit.Test;

/**
 * Section 3: ClassicListActivity and ClassicDetailActivity, started by their intents. Their list
 * fragments have empty builders (no request), so the screens show only the title they are given.
 */
public class ClassicScreensTest extends AppTestBase {

    @Test
    public void classicListOpensUnderItsTitle() {
        ClassicListActivity a = start(ClassicListActivity.class, new Intent().putExtra("type", "1").putExtra("title", "角色扮演"));
        assertTrue(texts(a).toString(), texts(a).contains("角色扮演"));
    }

    @Test
    public void classicDetailOpensUnderItsTitle() {
        ClassicDetailActivity a = start(ClassicDetailActivity.class, new Intent().putExtra("title", "动作破解"));
        assertTrue(texts(a).toString(), texts(a).contains("动作破解"));
    }
}
