/*
 * Screen where an old-account user types a username and password, and the commit button sends them
 * through UserManager.passportOldUserLogin once both are non-empty. A successful reply with a
 * non-empty www uid opens the bind screen with that uid and the typed credentials; any other
 * outcome shows a toast. The dealinglogin flag blocks a second request while one is pending. A
 * UserObserver, registered in onCreate and removed in onDestroy, closes the screen when
 * UserManager notifies it, and a text watcher shows the clear button only while the username is
 * non-empty.
 */
package com.miriren.softsky.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.user.bean.PassportOldUserBean;
import com.miriren.softsky.user.bean.UserBean;

public class OldUserLoginActivity extends ActionBarFragmentActitity {
    private EditText mUname;
    private View mClear;
    private EditText mPasswd;
    private View mCommit;
    /**
     * Set when a request is sent and cleared on every callback branch. While it is set, further
     * submits only show a busy toast, so this screen keeps at most one login request in flight.
     */
    private boolean dealinglogin = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_old);
        mUname = findViewById(R.id.activity_login_old_uname);
        mClear = findViewById(R.id.activity_login_old_uname_clear);
        mPasswd = findViewById(R.id.activity_login_old_passwd);
        mCommit = findViewById(R.id.activity_login_old_commit);
        // Pairs with removeUserObserver in onDestroy, so the observer is registered exactly as
        // long as the activity exists. When UserManager calls update, this screen finishes.
        UserManager.getInstance().addUserObserver(mObserver);
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUname.setText("");
            }
        });
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = mUname.getText().toString();
                String passwd = mPasswd.getText().toString();
                // Username is checked before password, so with both fields empty only the username
                // prompt appears. Nothing is trimmed, so a value of only spaces passes and is
                // sent.
                if(TextUtils.isEmpty(username)){
                    makeToastShort("请输入用户名");
                }else if(TextUtils.isEmpty(passwd)){
                    makeToastShort("请输入密码");
                }else{
                    login(username, passwd);
                }
            }
        });
        addTextWatch();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeUserObserver(mObserver);
    }
    /**
     * finish is wrapped in try/catch so that an exception while closing is printed rather than
     * thrown back into whatever notifies the observer.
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
    private void login(final String username, final String passwd){
        if(dealinglogin){
            makeToastShort("正在处理上一次请求");
        }else{
            dealinglogin = true;
            HibernateCallback<PassportOldUserBean> result = new HibernateCallback<PassportOldUserBean>() {
                @Override
                public void onSuccess(SuccessResponse<PassportOldUserBean> response) {
                    // A success with no body, or with an empty www uid, is handled like a failed
                    // login. It unlocks the flag and shows the generic failure toast.
                    if(response.body() == null){
                        dealinglogin = false;
                        makeToastShort("登录失败");
                    }else{
                        String uid = response.body().getWww_uid();
                        if(TextUtils.isEmpty(uid)){
                            dealinglogin = false;
                            makeToastShort("登录失败");
                        }else{
                            // This activity does not finish itself here. It stays under the bind
                            // screen until the observer closes it.
                            ActivityHelper.startOldUserBindActivity(OldUserLoginActivity.this, uid, username, passwd);
                            dealinglogin = false;
                        }
                    }
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    dealinglogin = false;
                    // Shows the server message when there is one, and the generic failure text
                    // when it is null or empty.
                    if(TextUtils.isEmpty(response.msg())){
                        makeToastShort("登录失败");
                    } else{
                        makeToastShort("" + response.msg());
                    }
                }
            };
            UserManager.getInstance().passportOldUserLogin(this, username, passwd, result);
        }
    }
    private void addTextWatch() {
        mUname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is hidden whenever the field is empty, including right after the
                // clear button itself empties it.
                if (TextUtils.isEmpty(s.toString())) {
                    mClear.setVisibility(View.GONE);
                } else {
                    mClear.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("7723老用户登录");
    }
}
