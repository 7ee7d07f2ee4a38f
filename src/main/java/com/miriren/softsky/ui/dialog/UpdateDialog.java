/*
 * Presents an update notice with a version line, an HTML release-notes area, an update button and
 * a close button that can be hidden. Setup binds the views and blocks back presses and outside
 * taps, so the close button is the only built-in way out. Callers then set the text, decide
 * whether closing is allowed and supply the update action. That action does not dismiss the dialog
 * by itself.
 */
package com.miriren.softsky.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.miriren.softsky.R;

import org.apache.http.util.TextUtils;

public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        dialogInit(context);
    }

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        dialogInit(context);
    }

    public UpdateDialog(Context context) {
        this(context, R.style.app_dialog_theme_transparent);
        dialogInit(context);
    }

    private TextView mVersion;
    private TextView mIntro;
    private View mCommit;
    private View mClose;

    private void dialogInit(Context context) {
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mClose = findViewById(R.id.dialog_update_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mVersion = (TextView) findViewById(R.id.dialog_update_version);
        mIntro = (TextView) findViewById(R.id.dialog_update_intro);
        mCommit = findViewById(R.id.dialog_update_commit);
    }

    /**
     * 设置版本名称
     *
     * @param version
     */
    public void setVersion(String version) {
        // This TextUtils treats null and "" alike. A missing version shows only the update-content
        // label, while a value such as "2.1" is placed inside the longer latest-version sentence.
        if (TextUtils.isEmpty(version)) {
            mVersion.setText("更新内容");
        } else {
            mVersion.setText("最新版本" + version + ",更新内容");
        }
    }

    /**
     * 设置更新操作
     *
     * @param l
     */
    public void setOnUpdateClickListener(View.OnClickListener l) {
        // Replaces any earlier listener on the button. Closing the dialog after the tap is left to
        // the listener.
        mCommit.setOnClickListener(l);
    }

    public void setUpdateInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            mIntro.setText("");
        } else {
            // The text is parsed as HTML, so tags in the server text become formatting rather than
            // visible markup.
            mIntro.setText(Html.fromHtml(info));
        }
    }

    /**
     * 设置弹窗是否可以关闭
     *
     * @param c
     */
    public void setCanClose(boolean c) {
        if (c) {
            mClose.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space. Since the
            // dialog is not cancelable, the update action is then the user's only way forward.
            mClose.setVisibility(View.GONE);
        }
    }
}
