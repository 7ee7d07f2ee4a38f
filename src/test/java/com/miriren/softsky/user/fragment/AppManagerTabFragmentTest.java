/*
 * Checks that both ways into the app manager screen start FunctionActivity on the right pager tab.
 * The main screen's download action opens page 0. The Mine tab's manager row sends type 2 and
 * opens page 1. Download state is reset around the test so nothing carries in or out.
 */
package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.dao.http.download.Downloads;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AppManagerTabFragmentTest extends AppTestBase {

    /**
     * Runs before and after the test, so download state is cleared on both sides, and the cleanup
     * after runs even when an assertion fails.
     */
    @Before
    @After
    public void resetApp() {
        Downloads.reset();
    }

    /** The action bar's download icon opens the manager on 下载管理; Mine's manager row opens it on 已装应用. */
    @Test
    public void downloadIconAndMineRowOpenTheTwoTabs() throws Exception {
        Activity main = launchMain();
        // The download icon sits on the main screen's action bar, so it can be clicked without
        // changing tabs first.
        click(main.findViewById(R.id.search_action_download));
        Activity downloads = start(FunctionActivity.class, Downloads.nextStarted(FunctionActivity.class));
        assertTrue(texts(downloads).containsAll(java.util.Arrays.asList("应用管理", "下载管理", "已装应用")));
        assertEquals(0, ((ViewPager) downloads.findViewById(R.id.pager)).getCurrentItem());

        clickText(main, "我的");
        click(main.findViewById(R.id.mine_tabfragment_relative_manager));
        // The intent is kept rather than passed straight to start, so its type extra can be
        // checked as well as the tab it selects.
        Intent intent = Downloads.nextStarted(FunctionActivity.class);
        Activity installed = start(FunctionActivity.class, intent);
        assertEquals(2, intent.getIntExtra("type", -1));
        assertEquals(1, ((ViewPager) installed.findViewById(R.id.pager)).getCurrentItem());
    }
}
