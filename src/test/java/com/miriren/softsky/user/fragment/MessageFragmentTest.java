/*
 * Checks the message icon on a board screen. A guest's tap starts FunctionActivity type 25, and a
 * logged-in user's tap starts type 16, a list built from the test server's notices. Leaving
 * through 消息盒子 finishes the screen and sets the stored notice count to 0.
 */
package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.forum.versions3.ForumKit;
import com.miriren.softsky.forum.versions3.SubjectListActivity;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;

import org.junit.Test;

import java.util.List;

/** My forum messages (FunctionActivity type 16), from a board's message icon. */
public class MessageFragmentTest extends AppTestBase {


    @Test
    public void messageIconListsMyNoticesAndLeavingRefreshesTheCount() {
        // The same board intent is reused after login, so only the login state differs between the
        // two taps.
        Intent boardIntent = new Intent().putExtra("fid", "3").putExtra("title", "BT游戏交流");
        Activity guestBoard = start(SubjectListActivity.class, boardIntent);
        // Index 1 of the menu icons is the message icon, used in both halves of the test.
        ForumKit.tap(ForumKit.menuIcons(guestBoard).get(1));
        assertEquals(25, nextStarted(guestBoard).getIntExtra("type", 0));

        login("demo", "123456");
        Activity board = start(SubjectListActivity.class, boardIntent);
        ForumKit.tap(ForumKit.menuIcons(board).get(1));
        Intent intent = nextStarted(board);
        assertEquals(16, intent.getIntExtra("type", 0));
        Activity messages = start(FunctionActivity.class, intent);
        List<String> texts = texts(messages);
        assertTrue(texts.toString(), texts.contains("老鲍 回复了您的帖子") && texts.contains("版主小王 回复了您的帖子")
                && texts.contains("单机天地"));

        clickText(messages, "消息盒子");
        assertTrue(messages.isFinishing());
        // The count is read from the UserManager's current user, so leaving updates the shared
        // user state, not just this screen.
        assertEquals("0", UserManager.getInstance().getUser().getUserBBSBean().getNoticCount());
    }
}
