/*
 * Checks the board list of ForumFunActivity type 0 and the board intro, ColumnIntroActivity,
 * against the test server. Joining and leaving a board are checked two ways: the row's checkbox
 * and toast, and the server's own list of the user's boards, fetched directly through myBoards. A
 * guest's tap must raise a login dialog and change nothing.
 */
package com.miriren.softsky.forum;

import static com.miriren.softsky.user.AccountTestSupport.dialogTexts;
import static com.miriren.softsky.user.AccountTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.http.download.Downloads;
import com.miriren.softsky.user.AccountTestSupport;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserInfoForumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** Old forum shell: ForumFunActivity type 0 (ColumnListFragment, join/leave a board) and ColumnIntroActivity. */
public class ForumFunActivityTest extends AppTestBase {

    @Before
    @After
    public void resetAccount() {
        AccountTestSupport.reset();
    }

    /**
     * Each call starts a fresh board list; type 0 selects it.
     */
    private ForumFunActivity boards() {
        return start(ForumFunActivity.class, new Intent().putExtra("type", 0));
    }

    /**
     * The checkbox is found through the row holding the board's name, so tests need not know row
     * positions.
     */
    private static CheckBox attention(View list, String board) {
        return row(list, board).findViewById(R.id.item_forum_column_attention);
    }

    /** The boards the server lists as the user's (apiaction=myforum). */
    private String myBoards(int uid) throws Exception {
        // Downloads.served returns raw bytes. Decoding them as UTF-8 lets the Chinese board names
        // be matched with contains.
        return new String(Downloads.served(server.baseUrl()
                + "/app/index.php?mod=bbsforumapi&apiaction=myforum&uid=" + uid), StandardCharsets.UTF_8);
    }

    @Test
    public void joinAndLeaveABoard() throws Exception {
        login("demo", "123456");
        ForumFunActivity a = boards();
        View list = a.findViewById(R.id.fragment_listview);
        assertTrue(texts(a).containsAll(Arrays.asList("添加到首页", "站务公告", "BT游戏交流", "破解游戏讨论", "单机天地")));
        // demo already follows this board on the server, so its box starts checked.
        assertTrue(attention(list, "BT游戏交流").isChecked());
        // A default board's checkbox is disabled, so the user cannot leave that board.
        assertFalse(attention(list, "站务公告").isEnabled()); // a default board stays
        assertFalse(attention(list, "破解游戏讨论").isChecked());

        // The click goes to the checkbox's parent view, and the same click toggles in both
        // directions.
        click(row(list, "破解游戏讨论").findViewById(R.id.item_forum_column_attention_parent));
        assertEquals("已成功关注", lastToast());
        assertTrue(attention(list, "破解游戏讨论").isChecked());
        // 10001 is the uid whose boards are read after demo logs in, so the join must reach the
        // server, not just the checkbox.
        assertTrue(myBoards(10001).contains("破解游戏讨论"));

        click(row(list, "破解游戏讨论").findViewById(R.id.item_forum_column_attention_parent));
        assertEquals("已成功取消", lastToast());
        assertFalse(attention(list, "破解游戏讨论").isChecked());
        assertFalse(myBoards(10001).contains("破解游戏讨论"));
    }

    @Test
    public void guestIsAskedToLogInFirst() {
        ForumFunActivity a = boards();
        View list = a.findViewById(R.id.fragment_listview);
        click(row(list, "单机天地").findViewById(R.id.item_forum_column_attention_parent));
        List<String> dialog = dialogTexts();
        assertTrue(dialog.toString(), dialog.contains("需要登录才能继续执行刚才的操作"));
        // The box stays unchecked while the login dialog is up.
        assertFalse(attention(list, "单机天地").isChecked());
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录"));
        Intent login = nextStarted(a);
        assertEquals(FunctionActivity.class.getName(), login.getComponent().getClassName());
        // The dialog's login button leads to FunctionActivity type 25.
        assertEquals(25, login.getIntExtra("type", -1));
    }

    @Test
    public void boardIntroShowsDetailAndModerators() {
        ColumnIntroActivity a = start(ColumnIntroActivity.class, new Intent().putExtra("fid", "3"));
        List<String> shown = texts(a);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("版块信息", "BT游戏交流", "BT游戏心得、开服讨论。")));
        ViewGroup moderators = a.findViewById(R.id.activity_column_intro_moderators);
        // One moderator is served for fid 3. Tapping that moderator opens the user's forum profile
        // with authorid passed as a string.
        assertEquals(1, moderators.getChildCount());
        click(moderators.getChildAt(0));
        Intent user = nextStarted(a);
        assertEquals(UserInfoForumActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("10004", user.getStringExtra("authorid"));
    }
}
