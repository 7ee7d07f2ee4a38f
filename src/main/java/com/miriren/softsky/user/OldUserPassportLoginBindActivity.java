/*
 * Screen that binds an old account, identified by the uid and username extras, to a passport
 * account whose credentials the user types. doLogin validates both fields and calls
 * UserManager.passportOldUserBind. Only after the bind succeeds does passportLogin sign in with
 * the same passport credentials, set the returned user and finish. A failure at either step shows
 * the server message, and a text watcher toggles the clear button for the username field.
 */
package com.miriren.softsky.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.user.bean.UserBean;

import org.apache.http.util.TextUtils;

public class OldUserPassportLoginBindActivity extends ActionBarFragmentActitity implements View.OnClickListener {
    private EditText mUname,mPasswd;
    private View mClear;
    /**
     * Both values come from the launching intent and identify the old account being bound. They
     * are never shown on screen and are passed unchanged to the bind call.
     */
    private String uid,username;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_passport_login);
        mUname = (EditText) findViewById(R.id.activity_bind_passport_login_username);
        mPasswd = findViewById(R.id.activity_bind_passport_login_passwd);
        mClear = findViewById(R.id.activity_bind_passport_login_clear);
        // The button starts GONE, but afterTextChanged uses INVISIBLE for empty text. After the
        // first edit, an empty field therefore keeps the button's space in the layout.
        mClear.setVisibility(View.GONE);
        mClear.setOnClickListener(this);
        findViewById(R.id.activity_bind_passport_login_dologin).setOnClickListener(this);
        mUname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (AppUtils.emptyStr(s.toString())) {
                    mClear.setVisibility(View.INVISIBLE);
                } else {
                    mClear.setVisibility(View.VISIBLE);
                }
            }
        });
        uid = getIntent().getStringExtra("uid");
        username = getIntent().getStringExtra("username");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.activity_bind_passport_login_clear:
                mUname.setText("");
                break;
            case R.id.activity_bind_passport_login_dologin:
                doLogin();
                break;
            default:
                break;
        }
    }
    private void doLogin() {
        String passportUname = mUname.getText().toString();
        String passportPwd = mPasswd.getText().toString();
        // Username is checked before password, so with both empty only the username prompt shows
        // and no request is sent.
        if (TextUtils.isEmpty(passportUname)) {
            makeToastShort("请输入用户名");
        } else if (TextUtils.isEmpty(passportPwd)) {
            makeToastShort("请输入密码");
        } else {
            //通行证登录,绑定passport
            UserManager.getInstance().passportOldUserBind(this, uid, username, passportUname, passportPwd, new HibernateCallback<String>() {
                @Override
                public void onSuccess(SuccessResponse<String> response) {
                    passportLogin();
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    // When the server gives no message, a toast with empty text is shown.
                    if(TextUtils.isEmpty(response.msg())){
                        makeToastShort("");
                    }else{
                        makeToastShort(response.msg());
                    }
                }
            });
        }
    }
    /**
     * Re-reads both fields instead of reusing doLogin's values, so any text changed while the bind
     * request ran is what gets used. If either field is now empty, it opens the regular user login
     * screen instead of sending a request.
     */
    private void passportLogin(){
        String passportUname = mUname.getText().toString();
        String passportPwd = mPasswd.getText().toString();
        if (TextUtils.isEmpty(passportUname)) {
            ActivityHelper.startUserLoginActivity(this);
        } else if (TextUtils.isEmpty(passportPwd)) {
            ActivityHelper.startUserLoginActivity(this);
        } else {
            //通行证登录
            HibernateCallback<UserBean> result = new HibernateCallback<UserBean>() {
                @Override
                public void onSuccess(SuccessResponse<UserBean> response) {
                    // The body goes to setUser without a null check, and this screen then
                    // finishes.
                    UserManager.getInstance().setUser(response.body());
                    finish();
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    if(TextUtils.isEmpty(response.msg())){
                        makeToastShort("");
                    }else{
                        makeToastShort(response.msg());
                    }
                }
            };
            UserManager.getInstance().passportLogin(this, passportUname, passportPwd, result);
        }
    }
    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("7723老用户登录");
    }
}
