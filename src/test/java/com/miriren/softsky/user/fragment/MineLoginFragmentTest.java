/*
 * Drives the login screen, FunctionActivity type 25, by filling its two EditTexts and clicking the
 * 登录 text. It then checks the last toast, the user UserManager holds, whether the screen finishes,
 * and the saved uid and passport_* preferences. resetAccount runs before and after every test, so
 * no user or saved credential reaches the next test.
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
import com.miriren.softsky.user.AccountTestSupport;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Log in (FunctionActivity type 25, MineLoginFragment). */
public class MineLoginFragmentTest extends AppTestBase {

    @Before
    @After
    public void resetAccount() {
        AccountTestSupport.reset();
    }

    private Activity loginScreen() {
        return start(FunctionActivity.class, new Intent().putExtra("type", 25));
    }

    /**
     * Both fields are overwritten on every call, empty strings included. One screen can therefore
     * be resubmitted several times, with each refusal read from the newest toast.
     */
    private static void submit(Activity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.mine_login_username)).setText(name);
        ((EditText) screen.findViewById(R.id.mine_login_password)).setText(password);
        clickText(screen, "登录");
    }

    @Test
    public void guestUserIconLogsInAndTheScreenCloses() throws Exception {
        Activity main = launchMain();
        // For a guest, the search bar's menu icon starts the login screen; nextStarted hands over
        // that intent and start opens it.
        click(main.findViewById(R.id.search_action_menu));
        Activity screen = start(FunctionActivity.class, nextStarted(main));
        submit(screen, "demo", "123456");

        assertEquals("登录成功", lastToast());
        assertEquals("演示用户", UserManager.getInstance().getUser().getNickname());
        assertTrue(screen.isFinishing());
        // Success saves the uid and both credentials. The password is kept because remembering is
        // on by default, which the third test switches off.
        assertEquals("10001", pref("uid"));
        assertEquals("demo", pref("passport_uname"));
        assertEquals("123456", pref("passport_pwd"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefusedAndALoggedInUserIsNotAskedAgain() {
        Activity screen = loginScreen();
        submit(screen, "", "123456");
        // The refusals come in this order: an empty name, then an empty password, then the
        // server's rejection of a wrong password. None of them logs a user in or closes the
        // screen.
        assertEquals("用户名不能为空", lastToast());
        submit(screen, "demo", "");
        assertEquals("密码不能为空", lastToast());
        submit(screen, "demo", "wrong");
        assertEquals("用户名或密码错误", lastToast());
        assertNull(UserManager.getInstance().getUser());
        assertFalse(screen.isFinishing());

        login("demo", "123456");
        // With a user now set, a freshly opened login screen finishes at once instead of asking
        // again.
        assertTrue(loginScreen().isFinishing());
    }

    @Test
    public void rememberedPasswordFillsTheLoginFormNextTimeUnlessRememberIsOff() {
        submit(loginScreen(), "demo", "123456");
        UserManager.getInstance().logout();
        Activity form = start(FunctionActivity.class, new Intent().putExtra("type", 7)); // guest: login form
        assertEquals("demo", ((EditText) form.findViewById(R.id.fragment_login_uname)).getText().toString());
        assertEquals("123456", ((EditText) form.findViewById(R.id.fragment_login_passwd)).getText().toString());

        Activity screen = loginScreen();
        // Turning remembering off still saves the name but stores an empty password, so the next
        // login form shows no password.
        click(screen.findViewById(R.id.mine_login_linear_savePwd)); // remember off
        submit(screen, "alice", "alice123");
        assertEquals("alice", UserManager.getInstance().getUser().getUsername());
        assertEquals("alice", pref("passport_uname"));
        assertEquals("", pref("passport_pwd"));
        UserManager.getInstance().logout();
        form = start(FunctionActivity.class, new Intent().putExtra("type", 7));
        assertEquals("", ((EditText) form.findViewById(R.id.fragment_login_passwd)).getText().toString());
    }
}
