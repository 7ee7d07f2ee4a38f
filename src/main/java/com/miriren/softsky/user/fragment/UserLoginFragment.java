/*
 * Lets a user sign in with a name and password. onCreateView wires the buttons, registers
 * mObserver, pre-fills cached credentials and opens the soft keyboard shortly afterwards if a
 * field is still empty. passportLogin checks the fields, logs in through UserManager and stores
 * the user and the credentials. It then fetches forum info and closes the screen whether or not
 * that fetch succeeds. mObserver also closes the screen on any user change, and onDestroy removes
 * it.
 */
package com.miriren.softsky.user.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.base.BaseFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.setting.CacheLocal;
import com.miriren.softsky.user.UserLoginActivity;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.UserObserver;
import com.miriren.softsky.user.bean.UserBBSBean;
import com.miriren.softsky.user.bean.UserBean;

public class UserLoginFragment extends BaseFragment implements View.OnClickListener {

    EditText mUname;
    EditText mPasswd;
    private View mClear;
    private View pwdVisibile;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_login, null);
        contentView.findViewById(R.id.fragment_login_dologin).setOnClickListener(this);
        contentView.findViewById(R.id.fragment_login_goregister).setOnClickListener(this);
        contentView.findViewById(R.id.fragment_login_forget_passwd).setOnClickListener(this);
        contentView.findViewById(R.id.fragment_login_old_user).setOnClickListener(this);
        mClear = contentView.findViewById(R.id.fragment_login_edit_clear);
        pwdVisibile = contentView.findViewById(R.id.pwdVisibile);
        pwdVisibile.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mUname = (EditText) contentView.findViewById(R.id.fragment_login_uname);
        mPasswd = (EditText) contentView.findViewById(R.id.fragment_login_passwd);
        // Registered here and removed in onDestroy; from now on, any user change finishes the host
        // activity.
        UserManager.getInstance().addUserObserver(mObserver);
        // The clear button is shown only while the name field has text.
        mUname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
        String passportUname = CacheLocal.getCache(getActivity()).readLocale("passport_uname");
        String passportPwd = CacheLocal.getCache(getActivity()).readLocale("passport_pwd");
        // Cached credentials are filled in only when both name and password are non-empty, and the
        // cursor is placed at the end of the name.
        if (!passportUname.equals("") && !passportPwd.equals("")) {
            mUname.setText(passportUname);
            mUname.setSelection(passportUname.length());
            mPasswd.setText(passportPwd);
        }
        // Each check runs 300 ms later, after any pre-filled text is in place; if either field is
        // empty, the soft keyboard opens.
        mUname.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mUname.getText().toString().length() == 0) {
                    AppUtils.showSoftInput(getActivity());
                }
            }
        }, 300);
        mPasswd.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPasswd.getText().toString().length() == 0) {
                    AppUtils.showSoftInput(getActivity());
                }
            }
        }, 300);
        return contentView;
    }

    UserObserver mObserver = new UserObserver() {
        @Override
        public void update(UserBean user) {
            // getActivity can return null once the fragment is detached; the caught exception
            // keeps a late notification from crashing.
            try {
                getActivity().finish();
            } catch(Exception e) {
                e.printStackTrace();
            }

        }
    };

    private void passportLogin() {
        final String name = mUname.getText().toString();
        final String passwd = mPasswd.getText().toString();
        // An empty name is checked before an empty password, so only one toast shows at a time.
        if (AppUtils.emptyStr(name)) {
            makeToastShort("请输入用户名");
        } else if (AppUtils.emptyStr(passwd)) {
            makeToastShort("请输入密码");
        } else {
            UserManager.getInstance().passportLogin(getActivity(), name, passwd, new HibernateCallback<UserBean>() {
                @Override
                public void onSuccess(SuccessResponse<UserBean> response) {
                    //登陆成功
                    makeToastShort("登录成功");
                    UserBean user = response.body();
                    // The typed password is attached to the returned user before it is stored. The
                    // name saved for the next pre-fill is the server's username, not the typed
                    // text.
                    user.setPasswd(passwd);
                    UserManager.getInstance().setUser(user);
                    UserManager.getInstance().savePassportLogin(getActivity(), user.getUsername(), passwd);
                    // If the forum info fetch fails, an empty UserBBSBean is stored instead. Both
                    // branches finish the screen only if it is still attached.
                    UserManager.getInstance().getUserBBSInfo(getActivity(), new HibernateCallback<UserBBSBean>() {
                        @Override
                        public void onSuccess(SuccessResponse<UserBBSBean> response) {
                            UserBean user = UserManager.getInstance().getUser();
                            user.setUserBBSBean(response.body());
                            UserManager.getInstance().setUser(user);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onFailed(ErrorResponse response) {
                            UserBean user = UserManager.getInstance().getUser();
                            user.setUserBBSBean(new UserBBSBean());
                            UserManager.getInstance().setUser(user);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });

                }

                @Override
                public void onFailed(ErrorResponse response) {
                    // Appending "" turns a null message into the text null before the toast.
                    makeToastShort( response.msg() + "");
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_login_forget_passwd:
                ((UserLoginActivity) getActivity()).goPasswdFinder();
                break;
            case R.id.fragment_login_edit_clear:
                // Clears both fields; the watcher then hides the clear button.
                mUname.setText("");
                mPasswd.setText("");
                break;
            case R.id.fragment_login_old_user:
                ActivityHelper.startOldUserLoginActivity(getActivity());
                break;
            case R.id.pwdVisibile:{
                // Swaps the password field between input types 129 and 145 and leaves any other
                // type unchanged; the cursor is then moved to the end of the text.
                if (mPasswd.getInputType()==129){
                    mPasswd.setInputType(145);
                }else if(mPasswd.getInputType()==145){
                    mPasswd.setInputType(129);
                }
                mPasswd.setSelection(mPasswd.length());
            }break;
            case R.id.fragment_login_dologin: // 通行证
                passportLogin();
                break;
            case R.id.fragment_login_goregister:
                ((UserLoginActivity) getActivity()).goRegister();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the mObserver added in onCreateView.
        UserManager.getInstance().removeUserObserver(mObserver);
    }
}
