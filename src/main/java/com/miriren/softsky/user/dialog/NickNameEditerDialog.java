/*
 * Shows a dialog where the user types a new nickname, sends it to the user service and, once the
 * server accepts it, stores it in the cached user, reports it back and closes the dialog. create
 * builds the dialog, wires the cancel and commit buttons and shows it. Commit passes non-empty
 * text to modify on a throwaway instance, whose callback updates UserManager. The static fields
 * hold the current dialog and its context. The dismiss listener clears them only while they still
 * point to its own dialog, so an older dialog closing does not wipe a newer one.
 */
package com.miriren.softsky.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.ui.custom.EditTextPlus;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.UserBean;

import org.apache.http.util.TextUtils;

/**
 * Builds and shows the nickname edit dialog through static fields, so mContext and mDialog always
 * refer to the dialog from the most recent create call until that dialog is dismissed.
 */
public class NickNameEditerDialog {

    /**
     * Context of the dialog from the latest create call; it is cleared together with mDialog when
     * that dialog is dismissed.
     */
    private static Context mContext;

    /**
     * Receives the nickname after the server has accepted it, before the dialog is dismissed.
     */
    public interface OnFinish {
        void onFinish(String nickname);
    }

    private static Dialog mDialog;

    public static void create(final Context context, String oldName, final OnFinish finish) {

        // modify is an instance method, so an instance is made only to call it; it carries no
        // state of its own.
        final NickNameEditerDialog nick = new NickNameEditerDialog();

        mContext = context;
        mDialog = new Dialog(context, R.style.app_dialog_theme_light);
        // This local copy lets the dismiss listener tell its own dialog apart from one made by a
        // later create call.
        final Dialog dialog = mDialog;
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Example: create is called twice and the first dialog is dismissed afterwards;
                // mDialog now points to the second dialog, so nothing is cleared.
                if (mDialog == dialog) {
                    mDialog = null;
                    mContext = null;
                }
            }
        });
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_text_edit, null);
        mDialog.setContentView(contentView);

        final TextView title = (TextView) contentView.findViewById(R.id.dialog_text_edit_title);
        final EditTextPlus editor = (EditTextPlus) contentView.findViewById(R.id.dialog_text_editor);

        title.setText("修改昵称");
        editor.setMaxChar(14);
        // The old name only fills the hint, so the field starts out empty.
        if (!TextUtils.isEmpty(oldName)) {
            editor.setHint(oldName);
        }

        contentView.findViewById(R.id.dialog_text_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.dialog_text_edit_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = editor.getText().toString();
                // Empty input shows a prompt and leaves the dialog open.
                if (AppUtils.emptyStr(nickname)) {
                    Toast.makeText(context,"请输入内容",Toast.LENGTH_SHORT).show();
                } else {

                    // The dialog stays open while the request runs; a failure leaves it open with
                    // a toast, and only success dismisses it.
                    nick.modify(context, nickname, finish);

                }
            }
        });
        mDialog.show();
    }

    private void modify(final Context context, final String nickname, final OnFinish finish) {
        UserManager.getInstance().passportModifyNickName(context, nickname, new HibernateCallback<UserBean>() {
            @Override
            public void onSuccess(SuccessResponse<UserBean> response) {
                // 保存昵称
                UserBean userBean = UserManager.getInstance().getUser();
                // Updating the cached user lets code that reads UserManager see the new name
                // without fetching the profile again.
                userBean.setNickname(nickname);
                UserManager.getInstance().setUser(userBean);

                if (finish != null) {
                    finish.onFinish(nickname);
                }
                Toast.makeText(context, "修改昵称成功！", Toast.LENGTH_SHORT).show();
                // Dismisses whatever dialog mDialog holds at this point, if any, which is the one from
                // the latest create call.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // Falls back to a generic message when the server sends no error text.
                if (TextUtils.isEmpty(response.msg())) {
                    Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, response.msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
