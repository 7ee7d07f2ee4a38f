/*
 * Dialog in which the user steps a number from 1 to 10 with add and subtract buttons, with the
 * current value shown in a text view. Only the one-argument constructor inflates the layout and
 * wires the buttons; the other two leave the dialog empty. Commit closes the dialog and then calls
 * the listener set through setOnOkClickListenenr, which reads the choice with getCurrentNum.
 */
package com.miriren.softsky.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.miriren.softsky.R;

public class DownTaskDialog extends Dialog {

    private View.OnClickListener mListenenr;

    /**
     * Holds 0 until setCurrentNum is called; only the add and subtract clicks clamp it into 1..10.
     */
    private int currentNum;

    private TextView num;

    public DownTaskDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DownTaskDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DownTaskDialog(Context context) {
        this(context, R.style.app_dialog_theme_light);
        setContentView(R.layout.dialog_select_num);
        num = (TextView) findViewById(R.id.dialog_select_num);
        num.setText("" + currentNum);
        findViewById(R.id.dialog_select_num_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increment, then clamp: from 10 it stays at 10, and from an unset 0 it becomes 1.
                currentNum++;
                if (currentNum > 10) {
                    currentNum = 10;
                }
                num.setText("" + currentNum);
            }
        });
        findViewById(R.id.dialog_select_num_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrement, then clamp: from 1 it stays at 1, and from an unset 0 it goes to -1
                // and back to 1.
                currentNum--;
                if (currentNum < 1) {
                    currentNum = 1;
                }
                num.setText("" + currentNum);
            }
        });
        findViewById(R.id.dialog_select_num_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, and currentNum keeps its value, so
                // the listener can still read it.
                dismiss();
                if (mListenenr != null) {
                    mListenenr.onClick(v);
                }
            }
        });
        findViewById(R.id.dialog_select_num_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnOkClickListenenr(View.OnClickListener l) {
        mListenenr = l;
    }

    /**
     * Stores the value without clamping, so a default outside 1..10 shows until the first click;
     * num is null under the other constructors, and then only the field is set.
     */
    public void setCurrentNum(int i) {
        currentNum = i;
        if (num != null) {
            num.setText("" + currentNum);
        }
    }

    public int getCurrentNum() {
        return currentNum;
    }
}
