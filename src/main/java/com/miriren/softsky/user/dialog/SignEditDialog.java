/*
 * Dialog that asks for a friend-making signature and posts it to the profile endpoint as the
 * lookingfor field. The constructor sets the shared text-edit layout before init looks up its
 * views. Commit trims the text, starts the request and dismisses the dialog at once, so the
 * caller's callback alone receives the outcome.
 */
package com.miriren.softsky.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.ui.custom.EditTextPlus;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.UserBean;

public class SignEditDialog extends Dialog {
    public SignEditDialog(Context context, int themeResId, HibernateCallback<UserBean> result) {
        super(context, themeResId);
        // Must run before init, because findViewById finds nothing until the layout is set.
        setContentView(R.layout.dialog_text_edit);
        init(result);
    }

    private EditTextPlus signEt;
    private Button commitBtn;
    private Button cancelBtn;
    private TextView titleTxt;

    private void init(HibernateCallback<UserBean> result) {
        commitBtn = (Button) findViewById(R.id.dialog_text_edit_commit);
        cancelBtn = (Button) findViewById(R.id.dialog_text_edit_cancel);
        titleTxt = (TextView) findViewById(R.id.dialog_text_edit_title);
        signEt = (EditTextPlus) findViewById(R.id.dialog_text_editor);

        titleTxt.setText("请输入您的交友签名");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String signStr = signEt.getText().toString().trim();
                // The request is sent and the dialog closes without waiting for the reply; success
                // and failure reach only the result callback.
                changeLookingfor(signStr, result);

                dismiss();
            }
        });

    }

    /**
     * Posts the signature to user/o with the current user's bbs uid and fixed ac, op, mod and
     * profilesubmit fields. getUser() is dereferenced directly, so a user must already be stored
     * in UserManager.
     */
    public void changeLookingfor(String lookingfor, HibernateCallback<UserBean> result) {
        String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
        PostFormBuilder pBuilder = new PostFormBuilder("http://gateway.appportal.example/v3/", "user/o")
                .put("uid", bbs_uid)
                .put("lookingfor", lookingfor)
                .put("ac", "profile")
                .put("op", "base")
                .put("mod", "spacecp")
                .put("profilesubmit", "yes");
        // The request runs under the context this dialog was built with.
        BzHttp.create(this.getContext()).post(pBuilder).execute(result);
    }


}
