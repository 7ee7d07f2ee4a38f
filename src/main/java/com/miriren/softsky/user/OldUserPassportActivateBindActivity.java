/*
 * Screen that shows a username and password received as intent extras and, when OK is tapped, logs
 * in with them through UserManager.passportLogin. On a successful reply that has a body, it stores
 * the user and the saved login and then finishes. A failure shows the server message as a toast.
 */
package com.miriren.softsky.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.miriren.softsky.R;
import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.user.bean.UserBean;

public class OldUserPassportActivateBindActivity extends ActionBarFragmentActitity implements View.OnClickListener {
    private String username,passwd;
    private EditText mPasswd, mUname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_passport_logined);
        findViewById(R.id.activity_bind_passport_logined_ok).setOnClickListener(this);
        mPasswd = findViewById(R.id.activity_bind_passport_logined_passwd);
        mUname = findViewById(R.id.activity_bind_passport_logined_username);
        // Both extras are copied into fields once. The OK handler sends these copies, not the
        // EditText contents, so text edited on screen is not what gets submitted.
        username = getIntent().getStringExtra("username");
        passwd = getIntent().getStringExtra("password");
        mUname.setText(username);
        mPasswd.setText(passwd);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.activity_bind_passport_logined_ok:
                UserManager.getInstance().passportLogin(this, username, passwd, new HibernateCallback<UserBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<UserBean> response) {
                        UserBean userBean = response.body();
                        // A success with no body returns without a toast or finish, so the screen
                        // simply stays open.
                        if (userBean == null) {
                            return;
                        }
                        // The password is put on the bean before setUser, then the response's
                        // username and this password are saved for later passport login. finish
                        // runs only after both are stored.
                        userBean.setPasswd(passwd);
                        UserManager.getInstance().setUser(userBean);
                        UserManager.getInstance().savePassportLogin(OldUserPassportActivateBindActivity.this, userBean.getUsername(), passwd);
                        finish();
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // Concatenating with an empty string turns a null message into the text
                        // "null" rather than throwing.
                        makeToastShort(""+response.msg());
                    }
                });
                break;
            default:break;
        }
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("7723老用户登录");
    }
}
