/*
 * Drives UserLoginActivity through an ActivityController that each test keeps, so closeScreen can
 * destroy the screen afterwards. AccountTestSupport.reset runs before and after every test to
 * clear stored account state. Login, SMS registration and password recovery run against the test
 * server, and SMS codes are read from server.smsCode. Success is checked by the toast, by
 * UserManager's cached user, by the passport preferences and, where an account changes, by logging
 * in again. A wrong code is built as whichever of 000000 and 111111 differs from the real one, so
 * it can never match by chance.
 */
package com.miriren.softsky.user;

import static com.miriren.softsky.user.AccountTestSupport.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The passport screens of UserLoginActivity (declared, started by intent): login
 * (UserLoginFragment), SMS registration (UserRegisterFragment) and password recovery
 * (UserPasswdFinderFragment).
 */
public class UserLoginActivityTest extends AppTestBase {

    /**
     * JUnit makes a new instance per test, so this is null until loginScreen runs and closeScreen
     * only tears down a screen that was opened.
     */
    private ActivityController<UserLoginActivity> controller;

    @Before
    public void resetAccount() {
        // Clears account state another test may have left, before the screen reads it.
        AccountTestSupport.reset();
    }

    /** Destroys the screen as Android would, which also stops the SMS countdown timers. */
    @After
    public void closeScreen() {
        // Follows Android's order, pause then stop then destroy; destroying is what stops the SMS
        // countdowns.
        if (controller != null) controller.pause().stop().destroy();
        // Runs after destroy so anything the screen wrote while closing is cleared as well.
        AccountTestSupport.reset();
    }

    /**
     * A local copy of type, because this class extends AppTestBase and not UserJobBase.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private UserLoginActivity loginScreen() {
        // setup carries the screen through create, start and resume; Settle then lets the first
        // fragment finish loading.
        controller = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class)).setup();
        Settle.settle();
        return controller.get();
    }

    @Test
    public void passportLoginKeepsTheUserAndCloses() {
        UserLoginActivity screen = loginScreen();
        // The login fragment is the first one shown.
        assertTrue(texts(screen).contains("7723通行证登录"));
        type(screen, R.id.fragment_login_uname, "demo");
        type(screen, R.id.fragment_login_passwd, "123456");
        clickText(screen, "登录");

        assertEquals("登录成功", lastToast());
        assertEquals("演示用户", UserManager.getInstance().getUser().getNickname());
        assertEquals("demo", pref("passport_uname"));
        assertEquals("123456", pref("passport_pwd"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginNeedsNameAndPasswordAndTheServerChecksThem() {
        UserLoginActivity screen = loginScreen();
        type(screen, R.id.fragment_login_passwd, "123456");
        clickText(screen, "登录");
        assertEquals("请输入用户名", lastToast());
        type(screen, R.id.fragment_login_uname, "demo");
        type(screen, R.id.fragment_login_passwd, "");
        clickText(screen, "登录");
        assertEquals("请输入密码", lastToast());
        type(screen, R.id.fragment_login_passwd, "654321");
        clickText(screen, "登录");
        // Name and password are both present, so this message comes from the server's check and
        // not from the screen.
        assertEquals("用户名或密码错误", lastToast());
        assertNull(UserManager.getInstance().getUser());
        // A failed login leaves no user cached and keeps the screen open.
        assertFalse(screen.isFinishing());

        clickText(screen, "老用户登录");
        assertEquals(OldUserLoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // The old-user link hands over to OldUserLoginActivity and closes this screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void smsRegistrationCreatesTheAccountAndLogsIn() {
        UserLoginActivity screen = loginScreen();
        clickText(screen, "注册");
        assertTrue(texts(screen).contains("7723通行证注册"));
        type(screen, R.id.fragment_register_phone, "13600136000");
        clickText(screen, "获取手机号验证码");
        // The fourth visible text on the code step is the number being verified.
        assertEquals("13600136000", texts(screen).get(3));
        type(screen, R.id.fragment_register_verification, server.smsCode("13600136000"));
        clickText(screen, "提交");
        // After the code is accepted, the name field is filled with the server's suggestion
        // u136000 for this phone.
        assertEquals("u136000", ((EditText) screen.findViewById(R.id.fragment_register_uname)).getText().toString());
        type(screen, R.id.fragment_register_uname, "newplayer01");
        type(screen, R.id.fragment_register_passwd, "play123");
        clickText(screen, "创建并登录");

        assertEquals("注册成功！", lastToast());
        assertEquals("13600136000", UserManager.getInstance().getUser().getMobile());
        assertEquals("newplayer01", pref("passport_uname"));
        assertTrue(screen.isFinishing());
        UserManager.getInstance().logout();
        // Logging in again after logout proves the server stored the account.
        assertEquals("newplayer01", login("newplayer01", "play123").getUsername()); // the server keeps it
    }

    @Test
    public void registrationChecksPhoneCodeNameAndPasswordAndShowsTheAgreement() {
        UserLoginActivity screen = loginScreen();
        clickText(screen, "注册");
        clickText(screen, "注册即同意《用户协议》");
        Intent agreement = nextStarted(screen);
        WuFuWebActivity page = start(WuFuWebActivity.class, agreement);
        assertTrue(texts(page).contains("用户协议"));
        // Only a shadow of the WebView is checked, so the URL the page asked to load is recorded,
        // not fetched.
        assertEquals("http://static.appstore.example/license.html",
                shadowOf((WebView) page.findViewById(R.id.base_web_view)).getLastLoadedUrl());

        // A ten-digit number is refused before any request is made.
        type(screen, R.id.fragment_register_phone, "1360013600");
        clickText(screen, "获取手机号验证码");
        assertEquals("请输入正确的手机号码", lastToast());
        type(screen, R.id.fragment_register_phone, "13800138000"); // demo's phone
        clickText(screen, "获取手机号验证码");
        assertEquals("该手机号已注册", lastToast());
        type(screen, R.id.fragment_register_phone, "13600136000");
        clickText(screen, "获取手机号验证码");
        // Whichever of the two codes differs from the real one, so the server must reject it.
        type(screen, R.id.fragment_register_verification, "000000".equals(server.smsCode("13600136000")) ? "111111" : "000000");
        clickText(screen, "提交");
        assertEquals("短信验证码错误", lastToast());
        type(screen, R.id.fragment_register_verification, server.smsCode("13600136000"));
        clickText(screen, "提交");
        type(screen, R.id.fragment_register_passwd, "play123");
        // The screen refuses the suggested name u136000 because it is shorter than 8.
        clickText(screen, "创建并登录"); // the suggested name has 7 characters
        assertEquals("用户名只能由8-12位数字或字母组成", lastToast());
        // new_player is 10 characters long, but the underscore is neither a digit nor a letter.
        type(screen, R.id.fragment_register_uname, "new_player");
        clickText(screen, "创建并登录");
        assertEquals("用户名只能由8-12位数字或字母组成", lastToast());
        type(screen, R.id.fragment_register_uname, "newplayer01");
        type(screen, R.id.fragment_register_passwd, "play 123");
        clickText(screen, "创建并登录");
        assertEquals("密码不能包含空格", lastToast());
        // None of the refused steps logged anyone in.
        assertNull(UserManager.getInstance().getUser());

        // Cancel brings back the login fragment.
        clickText(screen, "取消");
        assertTrue(texts(screen).contains("7723通行证登录"));
    }

    @Test
    public void passwordRecoveryBySmsSetsANewPassword() {
        UserLoginActivity screen = loginScreen();
        clickText(screen, "忘记密码");
        type(screen, R.id.passwdCcountFindEt, "demo");
        clickText(screen, "下一步");
        // Demo's phone 13800138000 is shown masked: the first three and last three digits with
        // five stars between them.
        assertTrue(texts(screen).contains("138*****000"));
        type(screen, R.id.fineVerificationTxt, server.smsCode("13800138000"));
        clickText(screen, "提交");
        type(screen, R.id.passwdInputEt, "newpass1");
        // There are two buttons labelled 确定: this one submits the new password, and the next one
        // closes the success message.
        clickText(screen, "确定");
        assertTrue(texts(screen).contains("恭喜您！成功找回13800138000密码"));
        clickText(screen, "确定");
        assertTrue(texts(screen).contains("7723通行证登录"));
        // Logging in with the new password proves the server replaced the old one.
        assertEquals("demo", login("demo", "newpass1").getUsername());
    }

    @Test
    public void recoveryNeedsAKnownAccountWithAPhoneAndTheRightCode() {
        UserLoginActivity screen = loginScreen();
        clickText(screen, "忘记密码");
        // An empty account field is refused before any request is made.
        clickText(screen, "下一步");
        assertEquals("请输入账号或者手机号或者通行证", lastToast());
        type(screen, R.id.passwdCcountFindEt, "nobody");
        clickText(screen, "下一步");
        assertEquals("用户不存在", lastToast());
        // Alice exists but has no phone, so the screen cannot reach the code step.
        type(screen, R.id.passwdCcountFindEt, "alice"); // no phone bound
        clickText(screen, "下一步");
        assertEquals("手机号码有误，请确认！", lastToast());
        type(screen, R.id.passwdCcountFindEt, "demo");
        clickText(screen, "下一步");
        type(screen, R.id.fineVerificationTxt, "000000".equals(server.smsCode("13800138000")) ? "111111" : "000000");
        clickText(screen, "提交");
        assertEquals("短信验证码错误", lastToast());
        // After a wrong code the screen stays on the code step with the masked phone.
        assertTrue(texts(screen).contains("138*****000"));
    }
}
