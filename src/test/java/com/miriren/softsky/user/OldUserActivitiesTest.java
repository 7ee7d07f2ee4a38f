/*
 * Walks the old account screens, starting each one from the intent the previous screen started.
 * The path runs from old login to the bind choice, then to passport activation or to passport
 * login with binding. Success is read from UserManager's current user, the passport_uname pref and
 * whether each screen finishes. The last test checks each field's empty-input toast and the
 * server's password checks. AccountTestSupport.reset runs before and after each test to clear
 * observers and the stored login.
 */
package com.miriren.softsky.user;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The old (www) account screens, declared and started by intent: OldUserLoginActivity (user/g),
 * OldUserBindActivity (activate, user/v, or bind), OldUserPassportActivateBindActivity (passport
 * login) and OldUserPassportLoginBindActivity (user/bp, then passport login).
 */
public class OldUserActivitiesTest extends AppTestBase {

    @Before
    @After
    public void resetAccount() {
        AccountTestSupport.reset();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Logs in with the old account on OldUserLoginActivity and opens the bind screen it starts. */
    private Activity bindScreen(String name, String password) {
        Activity login = start(OldUserLoginActivity.class, null);
        type(login, R.id.activity_login_old_uname, name);
        type(login, R.id.activity_login_old_passwd, password);
        clickText(login, "登录");
        // The intent the old login screen started must target OldUserBindActivity; launching with
        // that intent carries its extras over.
        Intent bind = nextStarted(login);
        assertEquals(OldUserBindActivity.class.getName(), bind.getComponent().getClassName());
        return start(OldUserBindActivity.class, bind);
    }

    @Test
    public void anOldAccountIsActivatedAndLoggedInWithThePassport() {
        Activity bind = bindScreen("alice", "alice123");
        clickText(bind, "激活老用户账号");
        Intent next = nextStarted(bind);
        // The activation intent carries uid 10002 of the old account, and the bind screen finishes
        // once it has started it.
        assertEquals("10002", next.getStringExtra("uid"));
        assertTrue(bind.isFinishing());
        Activity activate = start(OldUserPassportActivateBindActivity.class, next);
        // The activation screen is prefilled with the old account's username from the intent.
        assertEquals("alice", ((EditText) activate.findViewById(R.id.activity_bind_passport_logined_username)).getText().toString());
        clickText(activate, "确定");

        assertEquals("爱丽丝", UserManager.getInstance().getUser().getNickname());
        // Activation logs in through the passport and stores its username in passport_uname.
        assertEquals("alice", pref("passport_uname"));
        assertTrue(activate.isFinishing());
    }

    @Test
    public void anOldAccountIsBoundToAPassportThatThenLogsIn() {
        Activity bind = bindScreen("alice", "alice123");
        clickText(bind, "绑定老用户账号");
        Intent next = nextStarted(bind);
        assertTrue(bind.isFinishing());
        Activity passport = start(OldUserPassportLoginBindActivity.class, next);
        type(passport, R.id.activity_bind_passport_login_username, "demo");
        type(passport, R.id.activity_bind_passport_login_passwd, "123456");
        clickText(passport, "登录并绑定");

        // Binding logs in as the passport account typed here, so the current user is that
        // account's nickname.
        assertEquals("演示用户", UserManager.getInstance().getUser().getNickname());
        assertTrue(passport.isFinishing());
    }

    @Test
    public void eachStepNeedsItsFieldsAndTheServerChecksThePasswords() {
        Activity login = start(OldUserLoginActivity.class, null);
        clickText(login, "登录");
        assertEquals("请输入用户名", lastToast());
        type(login, R.id.activity_login_old_uname, "alice");
        clickText(login, "登录");
        assertEquals("请输入密码", lastToast());
        type(login, R.id.activity_login_old_passwd, "wrong1");
        clickText(login, "登录");
        assertEquals("用户名或密码错误", lastToast());
        // After a wrong password, no bind screen is started.
        assertNull(nextStarted(login));

        // The uid and name are right, but the password is one the server rejects. Activation must
        // fail and the bind screen must stay open; the same intent then drives the passport
        // screen's checks.
        Intent stale = new Intent().putExtra("uid", "10002").putExtra("username", "alice").putExtra("password", "old-password");
        Activity bind = start(OldUserBindActivity.class, stale);
        clickText(bind, "激活老用户账号");
        assertEquals("账号或密码错误", lastToast());
        assertFalse(bind.isFinishing());

        Activity passport = start(OldUserPassportLoginBindActivity.class, stale);
        clickText(passport, "登录并绑定");
        assertEquals("请输入用户名", lastToast());
        type(passport, R.id.activity_bind_passport_login_username, "demo");
        clickText(passport, "登录并绑定");
        assertEquals("请输入密码", lastToast());
        type(passport, R.id.activity_bind_passport_login_passwd, "654321");
        clickText(passport, "登录并绑定");
        assertEquals("通行证账号或密码错误", lastToast());
        // A rejected passport login leaves no user set and keeps the screen open.
        assertNull(UserManager.getInstance().getUser());
        assertFalse(passport.isFinishing());
    }
}
