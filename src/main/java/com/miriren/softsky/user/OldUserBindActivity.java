/*
 * Offers a legacy-account user two ways forward, using the uid, username and password passed in
 * the launching intent. The activate button asks the server to activate the old account and, when
 * a body comes back, opens the activate-bind screen with the username the server returned. The
 * bind button opens the login-bind screen directly with the intent's values. A user observer
 * registered in onCreate and removed in onDestroy closes this screen whenever the user manager
 * reports a user update.
 */
package com.miriren.softsky.user;

import android.os.Bundle;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.user.bean.PassportUserActiveBean;
import com.miriren.softsky.user.bean.UserBean;

import org.apache.http.util.TextUtils;

public class OldUserBindActivity extends ActionBarFragmentActitity implements View.OnClickListener {
    private String uid;
    private String username;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_user_bind);
        findViewById(R.id.activity_old_user_activite).setOnClickListener(this);
        findViewById(R.id.activity_old_user_bind).setOnClickListener(this);
        uid = getIntent().getStringExtra("uid");
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        UserManager.getInstance().addUserObserver(mObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeUserObserver(mObserver);
    }

    /**
     * Finishes on any user update, whatever the user's content; an exception from finish is only
     * printed.
     */
    UserObserver mObserver = new UserObserver() {
        @Override
        public void update(UserBean user) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.activity_old_user_activite:
                UserManager.getInstance().passportOldUserBindActivate(this, uid, username, password, new HibernateCallback<PassportUserActiveBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<PassportUserActiveBean> response) {
                        // A success without a body is treated as an error, since the username for
                        // the next screen comes from the body.
                        if (response.body() == null) {
                            makeToastShort("获取信息失败，请联系客服");
                        } else {
                            // Shadows the intent's username: the next screen receives the server's
                            // value, while uid and password still come from the intent.
                            String username = response.body().getUsername();
                            // 激活账号。
                            ActivityHelper.startOldUserPassportActivateBindActivity(OldUserBindActivity.this, uid, username, password);
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        if (TextUtils.isEmpty(response.msg())) {
                            makeToastShort("激活失败");
                        } else {
                            makeToastShort(response.msg());
                        }
                    }
                });
                break;
            case R.id.activity_old_user_bind:
                ActivityHelper.startOldUserPassportLoginBindActivity(this, uid, username, password);
                break;
            default:
                break;
        }
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("7723老用户登录");
    }
}
