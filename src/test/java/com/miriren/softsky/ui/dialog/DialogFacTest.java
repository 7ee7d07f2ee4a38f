/*
 * Opens a profile's privacy dialog and flips its switches, checking the toast each flip shows and
 * the user_acl flags the server then holds.
 */
package com.miriren.softsky.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.R;
import com.miriren.softsky.user.UserInfoEditerActivity;
import com.miriren.softsky.user.UserJobBase;

import org.junit.Test;

/** What others may see, switched in the privacy dialog. */
public class DialogFacTest extends UserJobBase {

    @Test
    public void privacySwitchesChangeWhatIsPublic() throws Exception {
        UserInfoEditerActivity profile = openProfile("demo", "123456");
        click(profile.findViewById(R.id.changePrivacyLayoutBtn));
        Dialog dialog = latestDialog();
        // Posts and then collections are hidden, leaving public_post 0, public_bbs 1 and
        // public_collection 0. Tapping the post switch again sets public_post back to 1.
        click(dialog.findViewById(R.id.publicTieZiSwitch));
        assertEquals("帖子隐藏成功！", lastToast());
        click(dialog.findViewById(R.id.publicShouCangSwitch));
        assertEquals("收藏隐藏成功！", lastToast());
        JSONObject acl = serverUser("10001").getJSONObject("user_acl");
        assertEquals("0 1 0", acl.getString("public_post") + " " + acl.getString("public_bbs") + " " + acl.getString("public_collection"));
        click(dialog.findViewById(R.id.publicTieZiSwitch));
        assertEquals("帖子公开成功！", lastToast());
        assertEquals("1", serverUser("10001").getJSONObject("user_acl").getString("public_post"));
    }
}
