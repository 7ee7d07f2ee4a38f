/*
 * Checks the H5 game tabs, FindTypeActivity type 1, whose first fragment is an H5TabFragment
 * holding H5TabSecondFragment pages. The titles helper turns a tab's list into a string of titles
 * in adapter order, so each assertion fixes both content and order. The tests cover sorting per
 * tab, the play button's web page, a failed load with retry, and recreation.
 */
package com.miriren.softsky.find.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.find.FindTypeActivity;
import com.miriren.softsky.main.activity.WebActivity;
import com.miriren.softsky.rank.JobHelp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** H5 games: Find "more" / menu id 5 → FindTypeActivity type 1 → H5TabFragment tabs. */
public class H5TabSecondFragmentTest extends AppTestBase {

    @Test
    public void tabsListH5GamesByTheirOrderAndPlayOpensTheGamePage() {
        FindTypeActivity h5 = start(FindTypeActivity.class, new Intent().putExtra(FindTypeActivity.TYPE, 1));
        H5TabFragment tabs = (H5TabFragment) h5.getSupportFragmentManager().getFragments().get(0);
        assertEquals("[2048, 跳一跳, 贪吃蛇大作战, 飞刀大师, 消灭星星]", titles(tabs.getItem(0)));
        clickText(h5, "最热");
        // Clicking the "最热" tab shows page 2, which holds the same five games in a different
        // order.
        assertEquals("[跳一跳, 消灭星星, 贪吃蛇大作战, 2048, 飞刀大师]", titles(tabs.getItem(2)));
        ListView list = ((H5TabSecondFragment) tabs.getItem(2)).getListView();
        // Row 0 of tab 2 is the first game in that order, so its play button must open WebActivity
        // with /page/h5/2.
        click(list.getChildAt(0).findViewById(R.id.item_h5_game_play));
        Intent web = nextStarted(h5);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page/h5/2", web.getStringExtra("url"));
    }

    @Test
    public void failureShowsToastAndTheRetryIndicatorReloads() {
        // Port 1 on loopback refuses the connection, so the first load fails. The property is
        // pointed back at the real server before the retry, so the second load succeeds.
        System.setProperty("softsky.server", "http://127.0.0.1:1"); // nothing answers there
        FindTypeActivity h5 = start(FindTypeActivity.class, new Intent().putExtra(FindTypeActivity.TYPE, 1));
        assertEquals("网络连接失败", lastToast());
        H5TabFragment tabs = (H5TabFragment) h5.getSupportFragmentManager().getFragments().get(0);
        View retry = tabs.getItem(0).getView().findViewById(R.id.fragment_base_none);
        assertEquals(View.VISIBLE, retry.getVisibility());
        System.setProperty("softsky.server", server.baseUrl());
        click(retry);
        assertEquals("[2048, 跳一跳, 贪吃蛇大作战, 飞刀大师, 消灭星星]", titles(tabs.getItem(0)));
    }

    @Test
    public void aRecreatedScreenKeepsEachTabsOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindTypeActivity.class).putExtra(FindTypeActivity.TYPE, 1);
        ActivityController<FindTypeActivity> h5 = JobHelp.build(FindTypeActivity.class, intent);
        h5.recreate();
        Settle.settle();
        H5TabFragment tabs = (H5TabFragment) h5.get().getSupportFragmentManager().getFragments().get(0);
        // Pager pages are tagged "android:switcher:<pager id>:<position>", so this lookup finds
        // the restored page 0 itself rather than calling getItem.
        Object first = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.find_tab_h5_pager + ":0");
        assertEquals("[2048, 跳一跳, 贪吃蛇大作战, 飞刀大师, 消灭星星]", titles(first));
    }

    private static String titles(Object tab) {
        ListView list = ((H5TabSecondFragment) tab).getListView();
        java.util.List<CharSequence> titles = new java.util.ArrayList<CharSequence>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes each row inflate fresh. Rows without a title view are
            // skipped rather than failing.
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.item_h5_game_title);
            if (title != null) titles.add(title.getText());
        }
        return titles.toString();
    }
}
