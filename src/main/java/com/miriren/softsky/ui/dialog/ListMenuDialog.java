/*
 * A Dialog subclass that adds no behaviour: its one-argument constructor applies the app's light
 * dialog theme, while the other two pass their arguments straight to Dialog.
 */
package com.miriren.softsky.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.miriren.softsky.R;

public class ListMenuDialog extends Dialog {

    public ListMenuDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ListMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ListMenuDialog(Context context) {
        this(context, R.style.app_dialog_theme_light);
    }

}
