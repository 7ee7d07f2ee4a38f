/*
 * Checks the daily-picks screen, FindTypeActivity type 8, against the test server's game/acg
 * answers. Each test reads the expected titles from the server through picks and compares them
 * with what the screen shows. The first test also drives the two action-bar menus, share and class
 * list. The second test recreates the activity before it checks.
 */
package com.miriren.softsky.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.classic.ClassListActivity;
import com.miriren.softsky.rank.JobHelp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Daily picks: Find menu id 1 → FindTypeActivity type 8 → JingpinFragment. */
public class JingpinFragmentTest extends AppTestBase {

    @Test
    public void dailyPicksShowEachDaysGamesAndTheShareAndListMenus() throws Exception {
        FindTypeActivity picks = start(FindTypeActivity.class, new Intent().putExtra(FindTypeActivity.TYPE, 8));
        ViewGroup today = picks.findViewById(R.id.gv_find_jingpin_head);
        List<String> expected = picks("today");
        // The count of 3 matches list_rows=3 in the query that picks sends, so today's grid holds
        // one child per served game, in server order.
        assertEquals(3, today.getChildCount());
        for (int i = 0; i < 3; i++) {
            TextView title = today.getChildAt(i).findViewById(R.id.tv_iv_find_jingpin_game_title);
            assertEquals(expected.get(i), title.getText().toString());
            assertEquals("下载", ((TextView) today.getChildAt(i).findViewById(R.id.btn_find_jingpian_game_download)).getText().toString());
        }
        // The other days are checked only by containment in all shown texts, so their layout
        // position and order do not matter.
        List<String> shown = texts(picks);
        for (String day : new String[]{"tomorrow", "after", "last"}) {
            assertTrue(day + " " + shown, shown.containsAll(picks(day)));
        }

        ViewGroup menus = picks.findViewById(R.id.actionbar_right);
        // Children are picked by position: child 0 of the action bar's right side is share, and
        // child 1 is the class list.
        click(menus.getChildAt(0));
        Intent share = nextStarted(picks);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("www.share.example", send.getStringExtra(Intent.EXTRA_TEXT));
        click(menus.getChildAt(1));
        Intent list = nextStarted(picks);
        assertEquals(ClassListActivity.class.getName(), list.getComponent().getClassName());
        // The default of -1 makes a missing typeIndex fail visibly instead of passing as 0.
        assertEquals(2, list.getIntExtra("typeIndex", -1));
    }

    @Test
    public void theDaysAreShownAgainAfterTheScreenIsRecreated() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindTypeActivity.class).putExtra(FindTypeActivity.TYPE, 8);
        ActivityController<FindTypeActivity> picks = JobHelp.build(FindTypeActivity.class, intent);
        // Recreate replaces the activity instance. Settle.settle lets the new instance finish
        // loading before texts reads it through picks.get().
        picks.recreate();
        Settle.settle();
        List<String> shown = texts(picks.get());
        for (String day : new String[]{"tomorrow", "after", "last"}) {
            assertTrue(day + " " + shown, shown.containsAll(picks(day)));
        }
    }

    /** The titles the server's game/acg answers for one date_type. */
    private List<String> picks(String day) throws Exception {
        URL url = new URL(server.baseUrl() + "/v3/game/acg?page=1&list_rows=3&date_type=" + day);
        try (InputStream in = url.openStream(); Scanner all = new Scanner(in, StandardCharsets.UTF_8.name())) {
            List<String> titles = new ArrayList<String>();
            // The "\\A" delimiter makes Scanner return the whole body as one token for fastjson to
            // parse. Titles keep the order of the data array.
            for (Object game : JSON.parseObject(all.useDelimiter("\\A").next()).getJSONArray("data")) {
                titles.add(((JSONObject) game).getString("title"));
            }
            return titles;
        }
    }
}
