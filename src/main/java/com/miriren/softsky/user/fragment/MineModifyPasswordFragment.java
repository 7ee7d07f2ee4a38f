/*
 * Changes the logged-in user's password. The old password and two copies of the new one are read
 * and trimmed, then checked for emptiness. They are then posted as a form to rtkuser/mp together
 * with the cached user's uid. The two new copies go out as new_password and reset_password;
 * validata only checks that each is non-empty. On success the new password is written to the local
 * cache and passed to savePassportLogin with the current username. On failure the server message
 * is toasted.
 */
package com.miriren.softsky.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.setting.CacheLocal;
import com.miriren.softsky.user.UserManager;

public class MineModifyPasswordFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = MineModifyPasswordFragment.class.getSimpleName();

    private View view;
    private EditText mEditOldPwd;
    private EditText mEditNewPwdFirst;
    private EditText mEditNewPwdSecond;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the nickname screen, this inflates a fresh view on every onCreateView call, so
        // typed passwords do not survive view recreation.
        view = inflater.inflate(R.layout.fragment_mine_modify_password, container, false);

        mEditOldPwd = (EditText)view.findViewById(R.id.mine_modifyPassword_old);
        mEditNewPwdFirst = (EditText)view.findViewById(R.id.mine_modifyPassword_newPwdFirst);
        mEditNewPwdSecond = (EditText)view.findViewById(R.id.mine_modifyPassword_newPwdSecond);

        view.findViewById(R.id.mine_modifyPassword_text_submit).setOnClickListener(this);

        return view;
    }

    private void submit() {
        String oldPwd = mEditOldPwd.getText().toString().trim();
        // The new password is final because the anonymous success callback reads it after the
        // request returns; the old password is only used before sending.
        final String newPwdFirst = mEditNewPwdFirst.getText().toString().trim();
        final String newPwdSecond = mEditNewPwdSecond.getText().toString().trim();

        if (!validata(oldPwd, newPwdFirst, newPwdSecond)) {
            return;
        }

        // The uid comes from the cached user at the moment of submission, so this screen is only
        // usable while a user object is held.
        String uid = UserManager.getInstance().getUser().getUid();
        PostFormBuilder pBuilder = new PostFormBuilder("http://gateway.example/v3/", "rtkuser/mp")
                .put("uid", uid)
                .put("old_password", oldPwd)
                .put("new_password", newPwdFirst)
                .put("reset_password", newPwdSecond);

        // The request runs asynchronously; all follow-up work, such as caching the password and
        // finishing the activity, happens only inside the callbacks.
        BzHttp.create(getContext()).post(pBuilder).execute(new HibernateCallback<String>() {
            @Override
            public void onSuccess(SuccessResponse<String> response) {
                makeToastShort("修改密码成功");
                mActivity.finish();

                // 保存密码
                CacheLocal.getCache(getActivity()).writeLocale("passport_pwd", newPwdFirst);

                mActivity.finish();
                // 设置通行证登录
                UserManager.getInstance().savePassportLogin(mActivity, UserManager.getInstance().getUser().getUsername(), newPwdFirst);
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // Same null-to-"null" conversion as on the nickname screen; the activity stays
                // open so the user can retry.
                makeToastShort(response.msg() + "");
            }


        });



    }

    /**
     * The checks run in order and show at most one toast, e.g. old "a", first "", second "b" shows
     * the new-password message and returns false.
     */
    private boolean validata(String oldPwd, String newPwdFirst, String newPwdSecond) {
        boolean result = false;
        if (TextUtils.isEmpty(oldPwd)) {
            makeToastShort("原密码不能为空");
        } else if(TextUtils.isEmpty(newPwdFirst) || TextUtils.isEmpty(newPwdSecond)) {
            makeToastShort("新密码不能为空");
        } else {
            result = true;
        }

        return result;

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mine_modifyPassword_text_submit: // 提交
                submit();
                break;

        }

    }

}
