/*
 * Shows a modal text prompt with a cancel button and a confirm button. Each constructor runs the
 * shared setup that inflates the layout and binds the views. Callers then fill the text with
 * setContent and attach the confirm action with setOnPositiveClickListener. Back presses and
 * outside taps never close it; only the buttons can.
 */
package com.miriren.softsky.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.miriren.softsky.R;

public class PromptDialog extends Dialog {
    private View mCommit;
    private TextView mContent;

    public PromptDialog(Context context) {
        this(context, R.style.app_dialog_theme_light);
        dialogInit(context);
    }

    public PromptDialog(Context context, int themeResId) {
        super(context, themeResId);
        dialogInit(context);
    }

    protected PromptDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        dialogInit(context);
    }

    /**
     * Must run before setContent or setOnPositiveClickListener, because both use the views found
     * here.
     */
    private void dialogInit(Context context) {
        setContentView(R.layout.dialog_text_prompt);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.dialog_text_prompt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mContent = (TextView) findViewById(R.id.dialog_text_prompt_content);
        mCommit = findViewById(R.id.dialog_text_prompt_commit);
    }

    /**
     * The dialog is dismissed before the callback runs. A null listener makes the confirm button
     * simply close the dialog.
     */
    public void setOnPositiveClickListener(final View.OnClickListener clickListener) {
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }

            }
        });
    }

    public void setContent(String content) {
        mContent.setText(content);
    }
}
