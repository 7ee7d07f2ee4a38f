/*
 * Edits the nickname through the profile's text dialog, reaching the profile from the main
 * screen's action-bar icon or opening it directly. Results are checked on the server for uid 10001
 * and, in the first test, on the profile's nickname row. An empty commit keeps the dialog open and
 * leaves demo's starting nickname 演示用户 on the server.
 */
package com.miriren.softsky.user.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.user.UserInfoEditerActivity;
import com.miriren.softsky.user.UserJobBase;

import org.junit.Test;

/** The nickname, from the action bar's user icon to the profile's nickname row. */
public class NickNameEditerDialogTest extends UserJobBase {

    @Test
    public void nicknameIsChangedFromTheProfile() throws Exception {
        login("demo", "123456");
        Activity main = launchMain();
        click(main.findViewById(R.id.search_action_menu));
        // The icon only records an intent; start builds the profile editor from it.
        UserInfoEditerActivity profile = start(UserInfoEditerActivity.class, nextStarted(main));
        click(profile.findViewById(R.id.nickLayoutBtn));
        Dialog dialog = latestDialog();
        // A dialog is not an Activity, so text is typed through its decor view.
        type(dialog.getWindow().getDecorView(), R.id.dialog_text_editor, "小明");
        click(dialog.findViewById(R.id.dialog_text_edit_commit));
        assertEquals("修改昵称成功！", lastToast());
        // The dialog closes itself once the change succeeds.
        assertFalse(dialog.isShowing());
        assertEquals("小明", serverUser("10001").getString("nickname"));
        assertEquals("小明", ((TextView) profile.findViewById(R.id.nickTxt)).getText().toString());
    }

    @Test
    public void aFullNicknameIsTypedOver() throws Exception {
        UserInfoEditerActivity profile = openProfile("demo", "123456");
        click(profile.findViewById(R.id.nickLayoutBtn));
        Dialog dialog = latestDialog();
        EditText editor = dialog.findViewById(R.id.dialog_text_editor);
        editor.setText("小明小明小明小"); // all 14 bytes
        // Replaces the whole content through Editable.replace, like a selection typed over, to
        // check that a field already at its limit still accepts a same-length replacement.
        editor.getText().replace(0, editor.length(), "大明星大明星大"); // selected and typed over
        click(dialog.findViewById(R.id.dialog_text_edit_commit));
        assertEquals("大明星大明星大", serverUser("10001").getString("nickname"));
    }

    @Test
    public void emptyNicknameIsNotSent() throws Exception {
        UserInfoEditerActivity profile = openProfile("demo", "123456");
        click(profile.findViewById(R.id.nickLayoutBtn));
        Dialog dialog = latestDialog();
        click(dialog.findViewById(R.id.dialog_text_edit_commit));
        assertEquals("请输入内容", lastToast());
        // A refused empty commit keeps the dialog up.
        assertTrue(dialog.isShowing());
        assertEquals("演示用户", serverUser("10001").getString("nickname"));
    }
}
