/*
 * Changes the password on FunctionActivity type 23, reached from the Mine tab's modify-password
 * row. It checks the toast, that the screen closes, which password the server accepts afterwards,
 * and the credentials saved for the next login. A guest is sent to the login screen, and empty
 * fields are refused.
 */
package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.miriren.softsky.R;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserJobBase;

import org.junit.Test;

/** The password, from 修改密码 on the Mine tab (FunctionActivity type 23). */
public class MineModifyPasswordFragmentTest extends UserJobBase {

    @Test
    public void passwordIsChangedAndRememberedForTheNextLogin() throws Exception {
        Activity main = mineTab("demo", "123456");
        click(main.findViewById(R.id.mine_tabfragment_relative_modifyPwd));
        FunctionActivity modify = start(FunctionActivity.class, nextStarted(main));
        type(modify, R.id.mine_modifyPassword_old, "123456");
        type(modify, R.id.mine_modifyPassword_newPwdFirst, "abcdef");
        type(modify, R.id.mine_modifyPassword_newPwdSecond, "abcdef");
        click(modify.findViewById(R.id.mine_modifyPassword_text_submit));
        assertEquals("修改密码成功", lastToast());
        assertTrue(modify.isFinishing());
        assertTrue(serverAccepts("demo", "abcdef"));
        // What the login screen fills in next time.
        assertEquals("demo abcdef", pref("passport_uname") + " " + pref("passport_pwd"));
    }

    @Test
    public void guestAndEmptyFieldsAreRefused() throws Exception {
        // Passing null for both credentials opens the Mine tab as a guest; the row then toasts and
        // starts type 25, the login screen.
        Activity main = mineTab(null, null);
        click(main.findViewById(R.id.mine_tabfragment_relative_modifyPwd));
        assertEquals("请先登录！", lastToast());
        assertEquals(25, nextStarted(main).getIntExtra("type", 0));

        login("demo", "123456");
        FunctionActivity modify = start(FunctionActivity.class, new Intent().putExtra("type", 23));
        // With every field empty, the old password is the one reported.
        click(modify.findViewById(R.id.mine_modifyPassword_text_submit));
        assertEquals("原密码不能为空", lastToast());
        type(modify, R.id.mine_modifyPassword_old, "123456");
        type(modify, R.id.mine_modifyPassword_newPwdFirst, "abcdef");
        // The confirmation field is still empty, so the new-password check refuses the submit.
        click(modify.findViewById(R.id.mine_modifyPassword_text_submit));
        assertEquals("新密码不能为空", lastToast());
        // Neither refusal changed the account: the server still takes the old password.
        assertTrue(serverAccepts("demo", "123456"));
    }
}
