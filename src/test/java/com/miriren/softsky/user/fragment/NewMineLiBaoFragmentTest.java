package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.user.AccountTestSupport;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** H6: my gifts (FunctionActivity type 7, NewMineLiBaoFragment; UserLoginFragment for guests). */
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
        assertFalse(texts.toString(), texts.contains("部落冲突新春礼包"));
    }

    @Test
    public void guestIsSentToLoginOrLogsInOnTheGiftScreen() throws Exception {
        Activity main = launchMain();
        clickText(main, "我的");
        click(main.findViewById(R.id.mine_tabfragment_relative_libao));
        assertEquals(25, nextStarted(main).getIntExtra("type", -1));

        Activity mine = start(FunctionActivity.class, new Intent().putExtra("type", 7));
        ((EditText) mine.findViewById(R.id.fragment_login_uname)).setText("demo");
        ((EditText) mine.findViewById(R.id.fragment_login_passwd)).setText("123456");
        clickText(mine, "登录");
        assertEquals("登录成功", lastToast());
        assertEquals("demo", UserManager.getInstance().getUser().getUsername());
        assertTrue(mine.isFinishing());
    }
}
