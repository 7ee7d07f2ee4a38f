/*
 * Password-change screen: two eye buttons toggle each field's input type, and the commit button
 * validates the fields and then calls UserManager.passportPasswdModify with the old and new
 * passwords. When the server accepts, the locally stored password is updated and the screen
 * finishes. On failure, the server message is shown.
 */
package com.miriren.softsky.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;

public class PasswdModifyActivity extends ActionBarFragmentActitity implements View.OnClickListener {
    private EditText oldPasswd;
    private ImageView oldPwdVisibile;
    private EditText newPasswd;
    private ImageView newPwdVisibile;
    private Button changePwdCommit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_passwd);
        initView();
    }
    /**
     * newPasswd is final because the callback uses it. After the server accepts the change, the
     * local stored password is updated to it before the toast and finish.
     */
    private void modify(String oldPasswd, final String newPasswd) {
        UserManager.getInstance().passportPasswdModify(this, oldPasswd, newPasswd, new HibernateCallback<String>() {
            @Override
            public void onSuccess(SuccessResponse<String> response) {
                UserManager.getInstance().updatePassword(PasswdModifyActivity.this, newPasswd);
                makeToastShort("密码修改成功");
                finish();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // The server message is shown as given, with no fallback for a null or empty
                // message.
                makeToastShort(response.msg());
            }
        });
    }
    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("修改密码");
    }
    private void initView() {
        oldPasswd = findViewById(R.id.oldPasswd);
        oldPwdVisibile = findViewById(R.id.oldPwdVisibile);
        newPasswd = findViewById(R.id.newPasswd);
        newPwdVisibile = findViewById(R.id.newPwdVisibile);
        changePwdCommit = findViewById(R.id.changePwdCommit);

        changePwdCommit.setOnClickListener(this);
        oldPwdVisibile.setOnClickListener(this);
        newPwdVisibile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.oldPwdVisibile:
                // Toggles the field between the two input-type values 129 and 0x91; any other
                // input type is left unchanged. The cursor is then moved to the end of the current
                // text.
                if (oldPasswd.getInputType() == 129) {
                    oldPasswd.setInputType(0x00000091);
                } else if (oldPasswd.getInputType() == 0x00000091) {
                    oldPasswd.setInputType(129);
                }
                oldPasswd.setSelection(oldPasswd.length());
                break;
            case R.id.newPwdVisibile:
                // Same toggle as the old-password field, applied to the new-password field.
                if (newPasswd.getInputType() == 129) {
                    newPasswd.setInputType(0x00000091);
                } else if (newPasswd.getInputType() == 0x00000091) {
                    newPasswd.setInputType(129);
                }
                newPasswd.setSelection(newPasswd.length());
                break;
            case R.id.changePwdCommit:
                // submit only shows a toast for the first empty field and returns nothing. The
                // checks below decide separately whether modify runs.
                submit();
                // The old password is tested untrimmed with AppUtils.emptyStr. The new one must be
                // non-empty after trimming, yet the untrimmed text is what modify sends. With an
                // empty new password nothing is sent, and only submit's toast appears.
                boolean isOldEmpty = AppUtils.emptyStr(oldPasswd.getText().toString());
                if(isOldEmpty){
                    makeToastShort("请输入原密码");
                }else if(!TextUtils.isEmpty(newPasswd.getText().toString().trim())){
                    modify(oldPasswd.getText().toString(),newPasswd.getText().toString());
                }
                break;
                default:break;
        }
    }
    private void submit() {
        // validate
        String oldPasswdString = oldPasswd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPasswdString)) {
            Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
            return;
        }

        String newPasswdString = newPasswd.getText().toString().trim();
        if (TextUtils.isEmpty(newPasswdString)) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
