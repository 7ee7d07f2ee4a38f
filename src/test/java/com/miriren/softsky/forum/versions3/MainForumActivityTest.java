/*
 * Exercises the community home screen: reaching it from the main screen's find menu, what it
 * lists, the message icon for guests and for a logged-in user, and the failed view when the
 * category request cannot reach a server. Each test starts a screen, acts on it, then reads the
 * intent it started from nextStarted and passes that intent to start by hand to open the next
 * screen. No screen is launched by the system, so every step between screens is checked.
 */
package com.miriren.softsky.forum.versions3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.user.FunctionActivity;


import org.junit.Test;


import java.util.Arrays;
import java.util.List;

/** The community home. */
public class MainForumActivityTest extends AppTestBase {

    @Test
    public void findMenuOpensCommunityHomeWithLatestImageThreadMyBoardsAndCategories() throws Exception {
        Activity main = launchMain();
        clickText(main, "发现");
        clickText(main, "游戏社区");
        // The community entry only starts an intent, so the test checks its target class before
        // starting the forum screen itself.
        Intent intent = nextStarted(main);
        assertEquals(MainForumActivity.class.getName(), intent.getComponent().getClassName());
        Activity forum = start(MainForumActivity.class, intent);
        List<String> texts = texts(forum);
        // The latest thread with a picture, a guest's default boards, then every category (expanded).
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("本周新游：剑侠情缘手游", "版主小王",
                "官方专区", "游戏交流", "站务公告", "新游推荐", "BT游戏交流", "破解游戏讨论", "单机天地")));
        // Clicking a category row should open that board's thread list, with the board id in the
        // "fid" extra.
        clickText(forum, "单机天地");
        Intent board = nextStarted(forum);
        assertEquals(SubjectListActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("5", board.getStringExtra("fid"));
    }

    @Test
    public void messageIconMarksUnreadNoticesAndSendsGuestsToLogin() {
        Activity guest = start(MainForumActivity.class, null);
        // The first menu icon is the message icon. Its drawable shows whether unread notices are
        // known.
        View icon = ForumKit.menuIcons(guest).get(0);
        assertEquals(R.drawable.icon_xiaoxi, ForumKit.drawableOf(ForumKit.menuIcons(guest).get(0)));
        ForumKit.tap(icon);
        Intent login = nextStarted(guest);
        // A guest's tap leads to the login flow, marked by type 25, the same value every guest
        // check in these tests expects.
        assertEquals(25, login.getIntExtra("type", 0));

        // demo has an unread notice: the count fetched on the first visit marks the icon next time.
        login("demo", "123456");
        // This first visit, now logged in, fetches the unread count. Only the second screen's icon
        // is checked.
        start(MainForumActivity.class, null);
        Activity again = start(MainForumActivity.class, null);
        assertEquals(R.drawable.icon_has_xiaoxi, ForumKit.drawableOf(ForumKit.menuIcons(again).get(0)));
        ForumKit.tap(ForumKit.menuIcons(again).get(0));
        Intent messages = nextStarted(again);
        assertEquals(FunctionActivity.class.getName(), messages.getComponent().getClassName());
        // A logged-in tap opens FunctionActivity with type 16 instead of the login intent.
        assertEquals(16, messages.getIntExtra("type", 0));
    }

    @Test
    public void categoryListFailureShowsTheFailedView() {
        // Port 1 on the loopback address has nothing listening, so the category request fails.
        System.setProperty("softsky.server", "http://127.0.0.1:1");
        Activity forum = start(MainForumActivity.class, null);
        // On failure the failed view is visible, the category list is gone, and no category text
        // is shown.
        assertEquals(View.VISIBLE, forum.findViewById(R.id.rel_loading_failed_view).getVisibility());
        assertEquals(View.GONE, forum.findViewById(R.id.el_main_forum).getVisibility());
        assertFalse(texts(forum).contains("官方专区"));
    }
}
