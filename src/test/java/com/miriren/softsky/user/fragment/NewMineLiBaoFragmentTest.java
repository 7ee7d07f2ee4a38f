/*
 * Covers the my-gifts screen, FunctionActivity type 7. For a logged-in user it lists only gifts
 * holding a code that user claimed, each with a 复制 button, and pages in 20 at a time as the list
 * reaches its end. For a guest, the Mine tab's gift row starts the login screen, while type 7
 * itself shows a login form that closes once login succeeds.
 */
package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.game.fragment.Lists;
import com.miriren.softsky.user.AccountTestSupport;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** My gifts (FunctionActivity type 7, NewMineLiBaoFragment; UserLoginFragment for guests). */
public class NewMineLiBaoFragmentTest extends AppTestBase {

    @Before
    @After
    public void resetAccount() {
        AccountTestSupport.reset();
    }

    @Test
    public void mineTabOpensTheGiftsTheUserClaimed() throws Exception {
        login("demo", "123456"); // holds a code of gift 4 only
        Activity main = launchMain();
        clickText(main, "我的");
        click(main.findViewById(R.id.mine_tabfragment_relative_libao));
        Activity mine = start(FunctionActivity.class, nextStarted(main));

        List<String> texts = texts(mine);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("我的礼包", "三国破解版独家礼包", "复制")));
        // A gift the user holds no code for is left out.
        assertFalse(texts.toString(), texts.contains("部落冲突新春礼包"));
    }

    @Test
    public void scrollingToTheEndLoadsTheSecondPage() {
        // Each added gift gets a single code for uid 10001, demo's uid, with a time that rises
        // with i, so 福利礼包24 is the newest claim.
        for (int i = 1; i <= 24; i++) { // 24 newer claims than gift 4's fill page 1 (20 a page)
            JSONObject code = new JSONObject();
            code.put("code", "FULI-" + i);
            code.put("uid", 10001);
            code.put("time", 1748800000 + i);
            JSONArray codes = new JSONArray();
            codes.add(code);
            JSONObject gift = new JSONObject();
            gift.put("id", 100 + i);
            gift.put("game_id", 1);
            gift.put("title", "福利礼包" + i);
            gift.put("codes", codes);
            serverData("gifts").add(gift);
        }
        login("demo", "123456");
        Activity mine = start(FunctionActivity.class, new Intent().putExtra("type", 7));
        // With 25 claims and 20 to a page, page 1 holds 福利礼包24 down to 福利礼包5. 福利礼包4 to 1 and gift
        // 4's own claim fall on page 2.
        assertFalse(texts(mine).toString(), texts(mine).contains("三国破解版独家礼包"));
        NewMineLiBaoFragment gifts = null;
        // The gift fragment is found among the activity's support fragments so its list can be
        // scrolled directly.
        for (Fragment f : ((FragmentActivity) mine).getSupportFragmentManager().getFragments()) {
            if (f instanceof NewMineLiBaoFragment) gifts = (NewMineLiBaoFragment) f;
        }
        Lists.scrollToEnd(gifts);
        gifts.getListView().setSelection(gifts.getListView().getCount() - 1);
        Settle.settle();
        assertTrue(texts(mine).toString(), texts(mine).contains("三国破解版独家礼包")); // page 2, not page 3
    }

    @Test
    public void guestIsSentToLoginOrLogsInOnTheGiftScreen() throws Exception {
        Activity main = launchMain();
        clickText(main, "我的");
        click(main.findViewById(R.id.mine_tabfragment_relative_libao));
        // -1 as the default tells a missing extra apart from any real type.
        assertEquals(25, nextStarted(main).getIntExtra("type", -1));

        Activity mine = start(FunctionActivity.class, new Intent().putExtra("type", 7));
        ((EditText) mine.findViewById(R.id.fragment_login_uname)).setText("demo");
        ((EditText) mine.findViewById(R.id.fragment_login_passwd)).setText("123456");
        // On type 7 a guest gets the login form, and logging in there closes the gift screen.
        clickText(mine, "登录");
        assertEquals("登录成功", lastToast());
        assertEquals("demo", UserManager.getInstance().getUser().getUsername());
        assertTrue(mine.isFinishing());
    }
}
