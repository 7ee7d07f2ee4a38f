/*
 * Registers through FunctionActivity type 26, reached from the login screen's 注册账号 text or opened
 * directly, filling name, password and confirmation and clicking 注册. On success, the new user is
 * logged in, its uid saved, the register screen closed, the login screen closed when it resumes,
 * and the server accepts the account on a later login. Empty or differing fields and an existing
 * name are refused without logging in.
 */
package com.miriren.softsky.user.fragment;

import static com.miriren.softsky.user.AccountTestSupport.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.user.AccountTestSupport;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Register (login screen 注册账号 → FunctionActivity type 26, MineRegisterFragment). */
public class MineRegisterFragmentTest extends AppTestBase {

    @Before
    @After
    public void resetAccount() {
        AccountTestSupport.reset();
    }

    private static void submit(Activity screen, String name, String password, String again) {
        ((EditText) screen.findViewById(R.id.mine_register_name)).setText(name);
        ((EditText) screen.findViewById(R.id.mine_register_pwdFirst)).setText(password);
        ((EditText) screen.findViewById(R.id.mine_register_pwdSecond)).setText(again);
        clickText(screen, "注册");
    }

    @Test
    public void registeringFromTheLoginScreenLogsTheNewUserIn() {
        // The login screen is built through Robolectric's ActivityController rather than start, so
        // the test keeps the controller and can pause and resume it later.
        Intent intent = new Intent().putExtra("type", 25).setClassName("com.miriren.softsky", FunctionActivity.class.getName());
        ActivityController<FunctionActivity> loginScreen = Robolectric.buildActivity(FunctionActivity.class, intent).setup();
        Settle.settle();
        clickText(loginScreen.get(), "注册账号");
        Activity screen = start(FunctionActivity.class, nextStarted(loginScreen.get()));
        submit(screen, "carol", "carol1", "carol1");

        assertEquals("注册成功", lastToast());
        assertEquals("carol", UserManager.getInstance().getUser().getUsername());
        assertTrue(screen.isFinishing());
        // The saved uid must be the one the server gave the new user.
        assertEquals(UserManager.getInstance().getUser().getUid(), pref("uid"));
        loginScreen.pause().resume(); // back on the login screen: already logged in, it closes
        assertTrue(loginScreen.get().isFinishing());
        UserManager.getInstance().logout();
        assertEquals("carol", login("carol", "carol1").getUsername()); // the server keeps the account
    }

    @Test
    public void emptyOrDifferingFieldsAndATakenNameAreRefused() {
        Activity screen = start(FunctionActivity.class, new Intent().putExtra("type", 26));
        // Refusals come in this order: empty name, empty confirmation, differing passwords, then a
        // name the server already has, such as demo.
        submit(screen, "", "carol1", "carol1");
        assertEquals("用户名不能为空", lastToast());
        submit(screen, "carol", "carol1", "");
        assertEquals("密码不能为空", lastToast());
        submit(screen, "carol", "carol1", "carol2");
        assertEquals("两次输入密码不一致", lastToast());
        submit(screen, "demo", "carol1", "carol1");
        assertEquals("用户名已存在", lastToast());
        // None of the four submits set a user or closed the screen.
        assertNull(UserManager.getInstance().getUser());
        assertFalse(screen.isFinishing());
    }
}
