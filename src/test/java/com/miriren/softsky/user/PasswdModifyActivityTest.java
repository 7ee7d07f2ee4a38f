/*
 * Drives the password-change screen from the profile editor and checks the new password in three
 * places: the server's login check, the user cached in UserManager and the passport_pwd
 * preference. It also checks that blank fields are refused before anything reaches the server.
 */
package com.miriren.softsky.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miriren.softsky.R;

import org.junit.Test;

/** Changing the password from the profile. */
public class PasswdModifyActivityTest extends UserJobBase {

    @Test
    public void passwordIsChangedOnTheServerAndInTheCache() throws Exception {
        UserInfoEditerActivity profile = openProfile("demo", "123456");
        click(profile.findViewById(R.id.changePwdLayoutBtn));
        // The profile's click only records an intent, and start builds the change screen from that
        // recorded intent.
        PasswdModifyActivity modify = start(PasswdModifyActivity.class, nextStarted(profile));
        type(modify, R.id.oldPasswd, "123456");
        type(modify, R.id.newPasswd, "654321");
        click(modify.findViewById(R.id.changePwdCommit));
        assertEquals("密码修改成功", lastToast());
        assertTrue(modify.isFinishing());
        // The server check goes through the login endpoint, so this proves the server stores the
        // new password, not just the app.
        assertTrue(serverAccepts("demo", "654321"));
        assertEquals("654321", UserManager.getInstance().getUser().getPasswd());
        assertEquals("654321", pref("passport_pwd"));
    }

    @Test
    public void emptyPasswordsAreRefused() throws Exception {
        login("demo", "123456");
        PasswdModifyActivity modify = start(PasswdModifyActivity.class, null);
        click(modify.findViewById(R.id.changePwdCommit));
        assertEquals("请输入原密码", lastToast());
        type(modify, R.id.oldPasswd, "123456");
        click(modify.findViewById(R.id.changePwdCommit));
        assertEquals("请输入新密码", lastToast());
        // The old password still works, which shows that neither empty submit reached the server.
        assertTrue(serverAccepts("demo", "123456"));
    }
}
