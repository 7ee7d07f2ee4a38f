/*
 * Tests MobileUnBindActivity in two rounds on one screen: the current phone is confirmed by SMS
 * and unbound, then a new phone is bound the same way. In each round, one commit sends the code
 * and the next submits it. The second test checks the toasts for an empty number and empty codes.
 */
package com.miriren.softsky.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.miriren.softsky.R;

import org.junit.Test;

/** Moving the account to another phone (unbind the old one by SMS, bind the new one by SMS). */
public class MobileUnBindActivityTest extends UserJobBase {

    @Test
    public void boundPhoneIsReplaced() throws Exception {
        UserInfoEditerActivity profile = openProfile("demo", "123456");
        click(profile.findViewById(R.id.phoneLayoutBtn));
        MobileUnBindActivity change = start(MobileUnBindActivity.class, nextStarted(profile));
        type(change, R.id.phoneEt, "13800138000");
        click(change.findViewById(R.id.commitBtn));
        type(change, R.id.verificationCode, server.smsCode("13800138000"));
        click(change.findViewById(R.id.commitBtn));
        assertEquals("解绑成功", lastToast());
        type(change, R.id.phoneEt, "13512345678");
        click(change.findViewById(R.id.commitBtn));
        type(change, R.id.verificationCode, server.smsCode("13512345678"));
        click(change.findViewById(R.id.commitBtn));
        stopCountdown(change);
        assertEquals("换绑成功！", lastToast());
        assertTrue(change.isFinishing());
        assertEquals("13512345678", serverUser("10001").getString("mobile"));
    }

    @Test
    public void emptyNumberAndEmptyCodesAreRefused() throws Exception {
        login("demo", "123456");
        // The screen is started directly with the current number in the "mobile" extra instead of
        // from the profile.
        MobileUnBindActivity change = start(MobileUnBindActivity.class, new Intent().putExtra("mobile", "13800138000"));
        click(change.findViewById(R.id.commitBtn));
        assertEquals("请填写手机号码", lastToast());
        type(change, R.id.phoneEt, "13800138000");
        click(change.findViewById(R.id.commitBtn));
        // The first click sent the SMS, so this click, with no code typed, hits the empty-code
        // check.
        click(change.findViewById(R.id.commitBtn));
        assertEquals("请输入短信验证码", lastToast());
        type(change, R.id.verificationCode, server.smsCode("13800138000"));
        click(change.findViewById(R.id.commitBtn));
        type(change, R.id.phoneEt, "13512345678");
        click(change.findViewById(R.id.commitBtn));
        // The new number's code was sent but left empty, so the bind is refused.
        click(change.findViewById(R.id.commitBtn));
        stopCountdown(change);
        assertEquals("验证码不能为空！", lastToast());
        // The stored mobile is empty: the unbind step succeeded and the new bind was refused.
        assertEquals("", serverUser("10001").getString("mobile"));
    }
}
