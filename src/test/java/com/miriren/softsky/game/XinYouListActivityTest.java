/*
 * Drives the upcoming-games list screen against the stub server. It checks that a row's subscribe
 * button flips its label and the server-side is_shoucang flag, that a tap during a pending request
 * only shows a wait toast, and that a guest who taps it is sent to log in. The account is cleared
 * around every test, and subscribed reads the server's own data rather than the screen.
 */
package com.miriren.softsky.game;

import static com.miriren.softsky.user.AccountTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.http.download.Downloads;
import com.miriren.softsky.user.AccountTestSupport;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** XinYouListActivity, the upcoming-games list (trailer/nl) with subscribe (rss/as) / unsubscribe (rss/ds). */
public class XinYouListActivityTest extends AppTestBase {

    /**
     * Runs both before and after each test, so a login made by one test never carries into the
     * next.
     */
    @Before
    @After
    public void resetAccount() {
        AccountTestSupport.reset();
    }

    private static Button subscribe(View list, String game) {
        // Finds the button inside the row whose title is the given game, so a test can target one
        // game among several rows.
        return row(list, game).findViewById(R.id.item_game_dingyue_btn_download);
    }

    /** Whether the server holds demo subscribed to the upcoming game (is_shoucang of trailer/nl). */
    private int subscribed(String game) throws Exception {
        // Asks the server for the first page of 20 upcoming games as user 10001, outside the UI,
        // so the assertion sees what the server stored rather than what the row shows.
        String body = new String(Downloads.served(server.baseUrl() + "/v3/trailer/nl?list_rows=20&page=1&uid=10001"), StandardCharsets.UTF_8);
        for (Object row : JSON.parseObject(body).getJSONArray("data")) {
            if (game.equals(((JSONObject) row).getString("title"))) return ((JSONObject) row).getIntValue("is_shoucang");
        }
        // The game must be on that first page; otherwise the test fails and prints the whole body
        // to help diagnose it.
        throw new AssertionError(game + " not upcoming: " + body);
    }

    @Test
    public void subscribeAndUnsubscribeAnUpcomingGame() throws Exception {
        login("demo", "123456");
        XinYouListActivity a = start(XinYouListActivity.class, null);
        View list = a.findViewById(R.id.fragment_listview);
        List<String> shown = texts(a);
        assertTrue(shown.toString(), shown.contains("新游预告") && shown.contains("BT神魔大陆") && shown.contains("星际争霸战"));
        assertEquals("订阅", subscribe(list, "星际争霸战").getText().toString());

        // The login above means this tap sends a subscribe request instead of opening the login
        // screen.
        click(subscribe(list, "星际争霸战"));
        assertEquals("已订阅", subscribe(list, "星际争霸战").getText().toString());
        assertEquals(1, subscribed("星际争霸战"));

        // a second tap while the first request is on its way only asks to wait
        subscribe(list, "星际争霸战").performClick();
        // The previous performClick started an unsubscribe without settling, so this second tap
        // lands while that request is still pending.
        subscribe(list, "星际争霸战").performClick();
        assertEquals("请稍后", lastToast());
        // Lets the pending request finish. The second tap sent nothing, so there is exactly one
        // toggle back: the label returns to 订阅 and the server flag to 0.
        Settle.settle();
        assertEquals("订阅", subscribe(list, "星际争霸战").getText().toString());
        assertEquals(0, subscribed("星际争霸战"));
    }

    @Test
    public void guestIsSentToLogIn() {
        XinYouListActivity a = start(XinYouListActivity.class, null);
        click(subscribe(a.findViewById(R.id.fragment_listview), "BT神魔大陆"));
        Intent login = nextStarted(a);
        assertEquals(FunctionActivity.class.getName(), login.getComponent().getClassName());
        // Type 25 is the same extra asserted wherever these tests send a guest to log in.
        assertEquals(25, login.getIntExtra("type", -1));
    }
}
