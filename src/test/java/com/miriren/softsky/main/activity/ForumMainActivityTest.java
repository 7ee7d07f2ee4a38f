/*
 * Checks the forum home ForumMainActivity and the post search of SearchActivity against the test
 * server's data. The account is reset around every test, so a login in one test never carries into
 * another. The logged-in test reads the home's texts, then taps each entry and checks the started
 * intent's target class and extras. For a guest, the message icon leads to the login page instead.
 * The search test types a keyword and checks the rows of the result list.
 */
package com.miriren.softsky.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.forum.ForumFunActivity;
import com.miriren.softsky.forum.versions3.SubjectListActivity;
import com.miriren.softsky.user.AccountTestSupport;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The old forum shell: ForumMainActivity (ActionBarSearchFragmentActivity, ForumTabListFragment) and its post search. */
public class ForumMainActivityTest extends AppTestBase {

    /**
     * Runs both before and after each test, so the account is cleared even when a test fails.
     */
    @Before
    @After
    public void resetAccount() {
        AccountTestSupport.reset();
    }

    @Test
    public void forumHomeShowsMyBoardsAndLatestThreadsAndLeadsOn() {
        login("demo", "123456");
        ForumMainActivity home = start(ForumMainActivity.class, null);
        List<String> shown = texts(home);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "搜索想要寻找的帖子", "站务公告", "新游推荐", "BT游戏交流", "添加版块", "数独大师高分技巧", "[推荐] 本周新游：剑侠情缘手游")));
        // Not every board shows: this one must be absent from the logged-in home.
        assertFalse(shown.toString(), shown.contains("破解游戏讨论"));
        assertFalse(shown.toString(), shown.contains("扫一扫")); // the message icon takes the scanner's place

        clickText(home, "BT游戏交流");
        Intent board = nextStarted(home);
        assertEquals(SubjectListActivity.class.getName(), board.getComponent().getClassName());
        // The board id travels as the string extra fid, not as an int.
        assertEquals("3", board.getStringExtra("fid"));

        clickText(home, "搜索想要寻找的帖子");
        Intent search = nextStarted(home);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Type 2 is the post search, the same extra that searchPostsByKeyword passes.
        assertEquals(2, search.getIntExtra("type", -1));

        click(home.findViewById(R.id.search_action_msg));
        Intent messages = nextStarted(home);
        assertEquals(FunctionActivity.class.getName(), messages.getComponent().getClassName());
        // FunctionActivity picks its page from the type extra: 16 here for a logged-in user, 25
        // for a guest in the next test, 2 for the download manager below.
        assertEquals(16, messages.getIntExtra("type", -1));

        clickText(home, "添加版块");
        Intent add = nextStarted(home);
        assertEquals(ForumFunActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(0, add.getIntExtra("type", -1));

        clickText(home, "下载");
        Intent manager = nextStarted(home);
        assertEquals(FunctionActivity.class.getName(), manager.getComponent().getClassName());
        assertEquals(2, manager.getIntExtra("type", -1));

        // Down and up are both sent, like a real key press, and finishing is checked only after
        // the pair.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void guestMessageIconAsksToLogIn() {
        // No login here, so the account reset leaves a guest.
        ForumMainActivity home = start(ForumMainActivity.class, null);
        click(home.findViewById(R.id.search_action_msg));
        Intent login = nextStarted(home);
        assertEquals(FunctionActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(25, login.getIntExtra("type", -1));
    }

    @Test
    public void searchPostsByKeyword() {
        // Opens the post search directly with type 2, the value the forum home's search box sends.
        SearchActivity search = start(SearchActivity.class, new Intent().putExtra("type", 2));
        ((EditText) search.findViewById(R.id.search_activity_edit)).setText("攻沙");
        click(search.findViewById(R.id.search_activity_do));
        View list = search.findViewById(R.id.fragment_listview);
        List<String> rows = texts(list);
        assertTrue(rows.toString(), rows.contains("[精华] BT传奇盛世攻沙心得分享"));
        // A thread without the keyword must be filtered out, so the list is not simply every
        // thread.
        assertFalse(rows.toString(), rows.contains("数独大师高分技巧"));
    }
}
