/*
 * Tells the user to grant the installed-apps permission by hand, reusing the cancel-download
 * layout with its title and text replaced. Cancel dismisses the dialog and then calls onCancel.
 * Confirm calls onConfirm with the dialog and leaves it open.
 */
package com.miriren.softsky.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miriren.softsky.R;

public class GetAppListPermissionDialog extends Dialog {

    private Button dialogCancelBtn;
    private Button dialogCancelConfirmBtn;
    private TextView dialogCancelDownloadGameTxt;
    private TextView getPermissionTitle;

    private OnEvent onEvent;
    public GetAppListPermissionDialog(Context context, int themeResId, OnEvent onEvent) {
        super(context, themeResId);
        // The same layout as CancelDownloadDialog; init overrides its title and message.
        setContentView(R.layout.dialog_cancel_download);
        this.onEvent = onEvent;
        init();
    }

    private void init() {
        dialogCancelBtn = (Button) findViewById(R.id.dialogCancelBtn);
        dialogCancelConfirmBtn = (Button) findViewById(R.id.dialogCancelConfirmBtn);
        dialogCancelDownloadGameTxt = (TextView) findViewById(R.id.dialogCancelDownloadGameTxt);
        getPermissionTitle = (TextView)findViewById(R.id.getPermissionTitle);

        getPermissionTitle.setText("获取权限");
        dialogCancelDownloadGameTxt.setText("需要读取已安装应用列表权限，请手动设置该权限！");

        dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so onCancel runs after the dialog is closed.
                dismiss();
                onEvent.onCancel();
            }
        });

        dialogCancelConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is passed so that the handler can dismiss it after acting.
                onEvent.onConfirm(GetAppListPermissionDialog.this);
            }
        });

    }

    /**
     * Two callbacks; onConfirm receives the dialog and onCancel takes no arguments.
     */
    public interface OnEvent{
        void onConfirm(GetAppListPermissionDialog context);
        void onCancel();
    }
}
