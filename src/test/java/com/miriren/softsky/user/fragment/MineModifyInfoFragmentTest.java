/*
 * Changes the nickname on FunctionActivity type 27 with UserJobBase's helpers. It checks the
 * toast, that the screen closes, the server's record for uid 10001, and the refreshed name on the
 * still-open Mine tab. A blank nickname is refused and the screen stays open.
 */
package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserJobBase;

import org.junit.Test;

/** The nickname, from the name on the Mine tab (FunctionActivity type 27). */
public class MineModifyInfoFragmentTest extends UserJobBase {

    @Test
    public void nicknameIsChangedFromTheMineTab() throws Exception {
        Activity main = mineTab("demo", "123456");
        click(main.findViewById(R.id.mine_tabfragment_text_name));
        FunctionActivity modify = start(FunctionActivity.class, nextStarted(main));
        // The field opens prefilled with the current nickname.
        assertEquals("演示用户", ((TextView) modify.findViewById(R.id.mine_modifyInfo_username)).getText().toString());
        type(modify, R.id.mine_modifyInfo_username, "小明");
        click(modify.findViewById(R.id.mine_modifyInfo_text_submit));
        assertEquals("修改成功", lastToast());
        assertTrue(modify.isFinishing());
        assertEquals("小明", serverUser("10001").getString("nickname"));
        // main is the same Mine tab activity as before, so its label must update without being
        // reopened.
        assertEquals("小明", ((TextView) main.findViewById(R.id.mine_tabfragment_text_name)).getText().toString());
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        login("demo", "123456");
        FunctionActivity modify = start(FunctionActivity.class, new Intent().putExtra("type", 27));
        // A single space is refused like an empty field, so the nickname is checked after
        // trimming.
        type(modify, R.id.mine_modifyInfo_username, " ");
        click(modify.findViewById(R.id.mine_modifyInfo_text_submit));
        assertEquals("昵称不能为空", lastToast());
        assertFalse(modify.isFinishing());
    }
}
