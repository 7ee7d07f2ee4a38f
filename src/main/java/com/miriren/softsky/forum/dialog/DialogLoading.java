/*
 * Shows a modal progress dialog whose round bar reflects a maximum and a current value.
 */
package com.miriren.softsky.forum.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.miriren.softsky.R;
import com.miriren.softsky.ui.custom.RoundProgressBar;

public class DialogLoading extends Dialog{
    private RoundProgressBar mBar;
    public DialogLoading(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DialogLoading(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only this constructor inflates the layout and binds the bar. It also blocks back-press and
     * outside-touch dismissal, so the caller must dismiss the dialog itself.
     */
    public DialogLoading(Context context) {
        this(context,R.style.app_dialog_theme_light);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mBar = (RoundProgressBar) findViewById(R.id.dialog_loading_bar);
    }

    public void setProgress(int max, int progress){
        // The maximum is set before the progress, so a progress of 500 against a max of 1000 draws
        // the bar half full.
        mBar.setMax(max);
        mBar.setProgress(progress);
    }
}
