/*
 * A registration form: it reads a user name and the password entered twice, checks them locally,
 * and then calls UserManager.register. On success it stores the returned user, caches the uid,
 * saves the name and password for later logins and closes the host activity. On failure it shows
 * the server's message.
 */
package com.miriren.softsky.user.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.setting.CacheLocal;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.UserBean;

public class MineRegisterFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private EditText mEditName;
    private EditText mEidtPwdFirst;
    private EditText mEditPwdSecond;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so inflation and view lookups happen once and later calls
        // return the same view with whatever was typed in it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mine_register, container, false);
            mEditName = (EditText) view.findViewById(R.id.mine_register_name);
            mEidtPwdFirst = (EditText) view.findViewById(R.id.mine_register_pwdFirst);
            mEditPwdSecond = (EditText) view.findViewById(R.id.mine_register_pwdSecond);
            view.findViewById(R.id.mine_register_text_register).setOnClickListener(this);
        }
        return view;
    }

    private void register(){
        //1.检测用户输入的密码
        final String name = mEditName.getText().toString().trim();
        final String pwd1 = mEidtPwdFirst.getText().toString().trim();
        String pwd2 = mEditPwdSecond.getText().toString().trim();
        if(validata(name,pwd1, pwd2)){
            //验证通过
            //2.提交数据至服务器
            UserManager.getInstance().register(mActivity, name, pwd1, new HibernateCallback<UserBean>() {
                @Override
                public void onSuccess(SuccessResponse<UserBean> response) {
                    makeToastShort("注册成功");
                    final  UserBean userBean = response.body();
                    // The user is stored before the uid is cached and the credentials are saved,
                    // and the activity is finished last, after all three are done.
                    UserManager.getInstance().setUser(userBean);
                    CacheLocal.getCache(getActivity()).writeLocale("uid", userBean.getUid());
                    //3.保存登录信息
                    UserManager.getInstance().savePassportLogin(mActivity,name,pwd1);
                    mActivity.finish();
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    makeToastShort(""+response.msg());
                }
            });
        }



    }

    /**
     * Returns true only when the name is non-empty and both passwords are non-empty and equal;
     * otherwise it shows a long toast for the first failing check. Example: name "a", pwd1 "x",
     * pwd2 "" gives the password-empty message, and the mismatch check is never reached.
     */
    private boolean validata(String name, String pwd1, String pwd2) {
        if(TextUtils.isEmpty(name)){
            makeToastLong("用户名不能为空");
        }else if(TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)){
            makeToastLong("密码不能为空");
        }else if(!pwd1.equals(pwd2)){
            makeToastLong("两次输入密码不一致");
        }else{
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mine_register_text_register:
                register();
                break;
        }
    }
}
