/*
 * Switches one screen between the login, registration and password-recovery fragments, each
 * identified by its tag. Each go method hides the other two fragments, adds its own with an
 * animation and updates the action bar title. isRoot records whether the login page is showing.
 * The home button closes the activity from login and returns to login from the other two pages.
 */
package com.miriren.softsky.user;

import android.os.Bundle;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.user.fragment.UserLoginFragment;
import com.miriren.softsky.user.fragment.UserPasswdFinderFragment;
import com.miriren.softsky.user.fragment.UserRegisterFragment;

public class UserLoginActivity extends ActionBarFragmentActitity {


    private final static String TAG_PSSWD_FINDER = "finder";
    private final static String TAG_REGISTER = "register";
    private final static String TAG_LOGIN = "login";
    private BaseFragmentActivity.ActionBar actionbar;
    /**
     * True only while login is the current page; goRegister and goPasswdFinder clear it and
     * goLogin sets it.
     */
    private boolean isRoot = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        goLogin();
    }

    /**
     * Does nothing until onInitActionBar has stored the action bar, so any title set before then
     * is not shown.
     */
    public void setTitle(String title){
        if(actionbar != null){
            actionbar.setLeftTitle(title);
        }
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        this.actionbar = actionbar;
        actionbar.setLeftTitle("7723账号登录");
        actionbar.setHomeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From registration or password recovery, the home button returns to login instead
                // of closing the screen.
                if(isRoot)
                    finish();
                else
                    goLogin();
            }
        });
    }

    public void goLogin() {
        isRoot = true;
        hideFragmentByTag(TAG_REGISTER,R.anim.right_in,R.anim.right_out);
        hideFragmentByTag(TAG_PSSWD_FINDER,R.anim.right_in,R.anim.right_out);
        // A new UserLoginFragment is added on each call. Here the right_in/right_out pair hides
        // the other pages and left_in/left_out adds login, the reverse of goRegister and
        // goPasswdFinder.
        addFragment(new UserLoginFragment(), TAG_LOGIN, true, R.anim.left_in, R.anim.left_out);
        setTitle("7723通行证登录");
    }

    public void goRegister() {
        isRoot = false;
        hideFragmentByTag(TAG_LOGIN, R.anim.left_in, R.anim.left_out);
        hideFragmentByTag(TAG_PSSWD_FINDER,R.anim.left_in, R.anim.left_out);
        addFragment(new UserRegisterFragment(), TAG_REGISTER, true, R.anim.right_in, R.anim.right_out);
        setTitle("7723通行证注册");
    }

    public void goPasswdFinder() {
        isRoot = false;
        hideFragmentByTag(TAG_LOGIN, R.anim.left_in, R.anim.left_out);
        hideFragmentByTag(TAG_REGISTER, R.anim.left_in, R.anim.left_out);
        addFragment(new UserPasswdFinderFragment(), TAG_PSSWD_FINDER, true, R.anim.right_in, R.anim.right_out);
        setTitle("找回密码");
    }
}
