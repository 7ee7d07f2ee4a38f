/*
 * Tests MobileBindActivity for an account with no phone. A first commit sends an SMS code and
 * starts a countdown, and a second commit with the stub's code binds the number. It also checks
 * that a number of the wrong length is refused before any code is sent, and that a second tap
 * while a request is pending is refused. stopCountdown runs before each test ends so the
 * countdown's Timer thread stops.
 */
package com.miriren.softsky.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.Settle;

import org.junit.Test;

/** Binding a phone to an account that has none. */
public class MobileBindActivityTest extends UserJobBase {

    @Test
    public void phoneIsBoundWithTheSmsCode() throws Exception {
        UserInfoEditerActivity profile = openProfile("alice", "alice123");
        click(profile.findViewById(R.id.phoneLayoutBtn));
        MobileBindActivity bind = start(MobileBindActivity.class, nextStarted(profile));
        type(bind, R.id.activity_phone_bind_phone_input, "13612345678");
        click(bind.findViewById(R.id.activity_phone_bind_commit));
        TextView shown = bind.findViewById(R.id.activity_phone_bind_tv_show);
        // The countdown ticks on a Timer thread; its first tick comes at once.
        for (int i = 0; i < 20 && shown.getVisibility() != View.VISIBLE; i++) Settle.settle();
        String countdown = shown.getText().toString();
        // The countdown must read 110 to 119, so at least one tick has run and most of the
        // countdown remains.
        assertTrue(countdown, countdown.matches("已发送验证码，请耐心等待\\(11\\d\\)"));
        // server.smsCode gives the code the stub issued for this number, so the submitted code
        // matches what the server expects.
        type(bind, R.id.activity_phone_bind_verification, server.smsCode("13612345678"));
        click(bind.findViewById(R.id.activity_phone_bind_commit));
        stopCountdown(bind);
        assertEquals("绑定成功", lastToast());
        assertTrue(bind.isFinishing());
        assertEquals("13612345678", serverUser("10002").getString("mobile"));
        // The profile shows the bound number masked, with the first 3 and last 4 digits kept.
        assertEquals("136****5678", ((TextView) profile.findViewById(R.id.phoneTxt)).getText().toString());
    }

    @Test
    public void badNumberAndDoubleTapAreRefused() throws Exception {
        login("alice", "alice123");
        MobileBindActivity bind = start(MobileBindActivity.class, null);
        // Ten digits, one short of a valid number, are refused locally, so the stub never issues a
        // code and smsCode returns null.
        type(bind, R.id.activity_phone_bind_phone_input, "1361234567");
        click(bind.findViewById(R.id.activity_phone_bind_commit));
        assertEquals("手机号码有误，请确认！", lastToast());
        assertNull(server.smsCode("1361234567"));

        type(bind, R.id.activity_phone_bind_phone_input, "13612345678");
        View commit = bind.findViewById(R.id.activity_phone_bind_commit);
        // Both clicks run with no settling in between, so the second arrives while the first
        // request is still pending and is refused with a toast.
        commit.performClick();
        commit.performClick();
        assertEquals("正在处理上一次请求", lastToast());
        Settle.settle();
        stopCountdown(bind);
        assertFalse(bind.isFinishing());
    }
}
