/*
 * Asks whether to cancel a game download, showing the model's simple name. The cancel button
 * dismisses the dialog; the confirm button passes the dialog to OnEvent.onConfirm and does not
 * dismiss it.
 */
package com.miriren.softsky.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.dao.http.download.GameDownloadModel;

public class CancelDownloadDialog extends Dialog {

    private Button dialogCancelBtn;
    private Button dialogCancelConfirmBtn;
    private TextView dialogCancelDownloadGameTxt;
    private OnEvent onEvent;
    private GameDownloadModel model;
    /**
     * The content view is set before init because init looks up views from it; model must be
     * assigned first for the message text.
     */
    public CancelDownloadDialog(Context context, int themeResId, OnEvent onEvent, GameDownloadModel model) {
        super(context, themeResId);
        setContentView(R.layout.dialog_cancel_download);
        this.onEvent = onEvent;
        this.model = model;
        init();
    }

    private void init() {
        dialogCancelBtn = (Button) findViewById(R.id.dialogCancelBtn);
        dialogCancelConfirmBtn = (Button) findViewById(R.id.dialogCancelConfirmBtn);
        dialogCancelDownloadGameTxt = (TextView) findViewById(R.id.dialogCancelDownloadGameTxt);

        dialogCancelDownloadGameTxt.setText("是否取消下载【"+model.getSimple_name()+"】");

        dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The dialog is handed to the handler, which can dismiss it after acting.
        dialogCancelConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEvent.onConfirm(CancelDownloadDialog.this);
            }
        });

    }

    /**
     * Callbacks from the dialog; onConfirm receives the dialog itself.
     */
    public interface OnEvent{
        void onConfirm(CancelDownloadDialog context);
        void onCancel();
    }
}
