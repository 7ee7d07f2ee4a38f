/*
 * Checks that the mine tab follows login and logout through UserManager's observers. A destroyed
 * main screen must not interfere with a later login, and logging in updates the header. Logging
 * out from the profile editor clears the user and closes the editor, and a restart with statics
 * cleared stays logged out. AccountTestSupport.reset runs before and after each test to drop
 * earlier observers and the stored login prefs.
 */
package com.miriren.softsky.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.main.activity.AppStatics;
import com.miriren.softsky.main.activity.MainActivity;
import com.miriren.softsky.rank.JobHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Log out from the profile editor; the screens share the login state through UserManager's observers. */
public class LogoutTest extends AppTestBase {

    @Before
    @After
    public void resetAccount() {
        AccountTestSupport.reset();
    }

    private static String mineHeader(Activity main) {
        return ((TextView) main.findViewById(R.id.mine_tabfragment_text_name)).getText().toString();
    }

    @Test
    public void aClosedMainScreenNoLongerFollowsTheLogin() throws Exception {
        // A first main screen is built, switched to the mine tab and fully destroyed before a
        // second one is launched; the login below must still update the live screen's header.
        ActivityController<MainActivity> closed = JobHelp.build(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        clickText(closed.get(), "我的");
        closed.pause().stop().destroy();
        Activity main = launchMain();
        clickText(main, "我的");
        login("demo", "123456");
        assertEquals("演示用户", mineHeader(main));
    }

    @Test
    public void logoutClosesTheEditorAndTheMineTabFollowsTheLoginState() throws Exception {
        Activity main = launchMain();
        clickText(main, "我的");
        assertEquals("请登陆", mineHeader(main));
        // Logged out, the title-bar action opens the login form; once logged in, the same action
        // opens the profile editor.
        click(main.findViewById(R.id.search_action_menu));
        Activity login = start(FunctionActivity.class, nextStarted(main));
        ((EditText) login.findViewById(R.id.mine_login_username)).setText("demo");
        ((EditText) login.findViewById(R.id.mine_login_password)).setText("123456");
        clickText(login, "登录");
        assertEquals("演示用户", mineHeader(main));

        click(main.findViewById(R.id.search_action_menu));
        Activity editor = start(UserInfoEditerActivity.class, nextStarted(main));
        assertTrue(texts(editor).contains("demo"));
        clickText(editor, "退出登录");
        // Logout clears UserManager's user, and the editor finishes itself.
        assertNull(UserManager.getInstance().getUser());
        assertTrue(editor.isFinishing());
        assertEquals("请登陆", mineHeader(main));

        // A restart (statics cleared, prefs kept) does not log the user back in.
        AppStatics.reset();
        Activity again = launchMain();
        clickText(again, "我的");
        assertNull(UserManager.getInstance().getUser());
        assertEquals("请登陆", mineHeader(again));
    }
}
