/*
 * Login form fragment. It validates the typed name and password and logs in through UserManager.
 * On success it stores the user and the uid, saves the login, and finishes the host activity. A
 * "save password" toggle decides whether the saved login keeps the password or gets an empty
 * string in its place. onResume closes the activity when a user is already logged in, and the
 * register link opens FunctionActivity with type 26.
 */
package com.miriren.softsky.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.setting.CacheLocal;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.UserBean;

public class MineLoginFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MineLoginFragment";
    private View view;
    private EditText mEditName;
    private EditText mEditPwd;
    private TextView mTextLogin;
    private View mSavePwd;
    private ImageView mImageCheck;
    /**
     * Starts true, so the password is saved unless the user turns the toggle off.
     */
    private boolean isSave =true;
    private String mName;
    private String mPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so the lookups and click
        // listeners are set up once and typed text survives view recreation.
        if (view ==null){
            view = inflater.inflate(R.layout.fragment_login2, container, false);

            mEditName = (EditText) view.findViewById(R.id.mine_login_username);
            mEditPwd = (EditText) view.findViewById(R.id.mine_login_password);
            mTextLogin = (TextView) view.findViewById(R.id.mine_login_text_login);
            mSavePwd = view.findViewById(R.id.mine_login_linear_savePwd);
            mImageCheck = (ImageView) view.findViewById(R.id.mine_login_image_checkSave);


            mSavePwd.setOnClickListener(this);
            mTextLogin.setOnClickListener(this);
            view.findViewById(R.id.mine_login_text_regist).setOnClickListener(this);

        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also closes the screen when returning from registration with a session already
        // active.
        if (UserManager.getInstance().checkLogin()) {//已登陆则结束
            UserManager.getInstance().getUser().getIcon();
            mActivity.finish();
        }
    }

    private void login() {
        // Both fields are trimmed, so input made only of spaces fails validation as empty.
        mName = mEditName.getText().toString().trim();
        mPwd = mEditPwd.getText().toString().trim();
        if (validata(mName, mPwd)) {

            final UserManager userM = UserManager.getInstance();

            userM.Login(mActivity,mName, mPwd,new HibernateCallback<UserBean>() {
                @Override
                public void onSuccess(SuccessResponse<UserBean> response) {
                    makeToastShort("登录成功");

                    UserBean userBean = response.body();
                    // The user is stored in UserManager before the activity finishes, so screens
                    // resumed next see the session.
                    userM.setUser(userBean);

                    mActivity.finish();

                    CacheLocal.getCache(getActivity()).writeLocale("uid", userBean.getUid());

                    // Whether the toggle is on or off, the name is saved; only the password is
                    // left empty when it is off.
                    if (isSave) {
                        userM.savePassportLogin(mActivity, mName, mPwd);
                    } else {
                        userM.savePassportLogin(mActivity, mName, "");
                    }
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    makeToastShort("" + response.msg());
                }
            });

        }

    }

    private boolean validata(String name, String pwd) {
        boolean isvalid = false;
        // The name is checked first, so at most one toast is shown, for the first empty field.
        if (TextUtils.isEmpty(name)) {
            makeToastLong("用户名不能为空");
        } else if (TextUtils.isEmpty(pwd)) {
            makeToastLong("密码不能为空");
        } else {
            isvalid = true;
        }
        return isvalid;
    }

    private void savePwd() {
        // The icon is chosen for the state being entered before the flag flips: from saving, it
        // shows the unsaved image and isSave becomes false.
        if (isSave) {
            mImageCheck.setImageResource(R.drawable.unsavepwd);
        } else {
            mImageCheck.setImageResource(R.drawable.savapwd);
        }
        isSave = !isSave;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_login_text_login:
                login();
                break;
            case R.id.mine_login_linear_savePwd:
                savePwd();
                Log.e(TAG, "onClick: ");
                break;
            case R.id.mine_login_text_regist:
                Intent intent = new Intent(mActivity, FunctionActivity.class);
                intent.putExtra("type", 26);
                startActivity(intent);
                break;
        }
    }


}
