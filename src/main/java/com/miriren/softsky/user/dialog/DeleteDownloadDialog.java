/*
 * Asks the user to confirm deleting a download. The confirm button hands the dialog and the
 * delete-file checkbox to OnEvent.onConfirm, and the cancel button only dismisses. When a message
 * is supplied, the checkbox is hidden and the message replaces the prompt text.
 */
package com.miriren.softsky.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miriren.softsky.R;

public class DeleteDownloadDialog extends Dialog {

    private Button dialogCancelBtn;
    private Button dialogCancelConfirmBtn;
    private TextView dialogCancelDownloadGameTxt;
    private OnEvent onEvent;
    private String msg;
    private CheckBox deleteApkFile;
    /**
     * With no msg, init keeps the layout's own text and shows the checkbox.
     */
    public DeleteDownloadDialog(Context context, int themeResId, OnEvent onEvent) {
        super(context, themeResId);
        setContentView(R.layout.dialog_delete_download);
        this.onEvent = onEvent;
        init();
    }
    public DeleteDownloadDialog(Context context, int themeResId,String msg, OnEvent onEvent) {
        super(context, themeResId);
        setContentView(R.layout.dialog_delete_download);
        this.onEvent = onEvent;
        // msg is assigned before init, because init decides from it whether to hide the checkbox.
        this.msg = msg;
        init();
    }
    private void init() {
        dialogCancelBtn = (Button) findViewById(R.id.dialogCancelBtn);
        dialogCancelConfirmBtn = (Button) findViewById(R.id.dialogCancelConfirmBtn);
        dialogCancelDownloadGameTxt = (TextView) findViewById(R.id.dialogCancelDownloadGameTxt);
        deleteApkFile = (CheckBox)findViewById(R.id.deleteApkFile);
        dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialogCancelConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is passed so that the handler can read whether the APK file should
                // be removed too; the dialog is not dismissed here.
                onEvent.onConfirm(DeleteDownloadDialog.this,deleteApkFile);
            }
        });
        // A null or empty msg leaves the default layout in place; any other text hides the
        // checkbox and becomes the prompt.
        if(!TextUtils.isEmpty(msg)){
            deleteApkFile.setVisibility(View.GONE);
            dialogCancelDownloadGameTxt.setText(msg);
        }
    }

    public interface OnEvent{
        void onConfirm(DeleteDownloadDialog context,CheckBox checkBox);
        void onCancel();
    }
}
