/*
 * Lets a logged-in user change their nickname. The view is inflated once and filled in with the
 * current nickname. The submit button trims the input and rejects an empty value, then passes it
 * to UserManager.modifyNickName. On success the user object from the server replaces the cached
 * user and the hosting activity closes. On failure the server's message is shown as a toast and
 * the screen stays open.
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
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.UserBean;

public class MineModifyInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls so the same inflated tree, with any text typed into it, is
     * returned instead of being rebuilt.
     */
    private View view;
    private EditText mEditName;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mine_modify_info, container, false);

            mEditName = (EditText) view.findViewById(R.id.mine_modifyInfo_username);

            view.findViewById(R.id.mine_modifyInfo_text_submit).setOnClickListener(this);

            // The field is filled in only when checkLogin passes, so a logged-out state leaves it
            // empty.
            if (UserManager.getInstance().checkLogin()) {
                String name = UserManager.getInstance().getUser().getNickname();
                if (!TextUtils.isEmpty(name)) {
                    mEditName.setText(name);
                    // Puts the cursor after the last character, e.g. "Tom" gives selection 3, so
                    // typing appends.
                    mEditName.setSelection(name.length());
                }
            }
        }

        return view;
    }

    private void submit() {
        // Trimming makes an input of only spaces become "", so validata rejects it.
        final String name = mEditName.getText().toString().trim();

        if (!validata(name)) {
            return;
        }

        UserManager.getInstance().modifyNickName(mActivity, name, new HibernateCallback<UserBean>() {
            @Override
            public void onSuccess(SuccessResponse<UserBean> response) {
                makeToastShort("修改成功");

                // The cached user is replaced before the activity finishes, so later reads of the
                // user see the new nickname.
                UserManager.getInstance().setUser(response.body());
                mActivity.finish();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // Concatenating with "" turns a null message into the text "null" rather than
                // passing null to the toast.
                makeToastShort(response.msg() + "");
            }

        });
    }

    /**
     * Emptiness is the only rule: any non-empty trimmed name passes, and no length limit is
     * applied here.
     */
    private boolean validata(String name) {
        if (TextUtils.isEmpty(name)) {
            makeToastShort("昵称不能为空");
            return false;
        }

        return true;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_modifyInfo_text_submit: // 提交
                submit();
                break;

        }
    }

}
