/*
 * Checks a board's thread list: header numbers, thread order, the sort menu, the end of paging,
 * following the board and sharing it. openBoard reaches a board from the community home by its
 * name. sortBy opens the sort dialog, picks an item and checks that the sort label now shows it.
 * Following goes through a login dialog for guests and is checked on the server through
 * ForumKit.ask once logged in. Sharing is checked through the chooser intent's wrapped SEND
 * intent.
 */
package com.miriren.softsky.forum.versions3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;

import org.junit.Test;

import java.util.List;

/** Browsing and sorting a board, following it, sharing it. */
public class SubjectListActivityTest extends AppTestBase {

    private Activity openBoard(String name) {
        Activity forum = start(MainForumActivity.class, null);
        clickText(forum, name);
        return start(SubjectListActivity.class, nextStarted(forum));
    }

    @Test
    public void boardShowsHeaderStickyAndThreadsAndSorts() {
        Activity board = openBoard("BT游戏交流");
        List<String> texts = texts(board);
        // The two header numbers shown for this board.
        assertTrue(texts.toString(), texts.contains("6") && texts.contains("3"));
        int sticky = texts.indexOf("[置顶] BT游戏充值返利怎么领？");
        int newest = texts.indexOf("问道新区什么职业好？");
        int older = texts.indexOf("[精华] BT传奇盛世攻沙心得分享");
        // indexOf gives -1 for a missing title, so this check also needs all three titles present.
        // If newest were -1, sticky < newest fails because sticky is at least 0. If older were -1,
        // newest < older fails.
        assertTrue(texts.toString(), sticky >= 0 && sticky < newest && newest < older);

        sortBy(board, "推荐");
        // The 推荐 and 精帖 sorts leave out the plain thread and keep the 精华 one.
        assertFalse(texts(board).contains("问道新区什么职业好？"));
        assertTrue(texts(board).contains("[精华] BT传奇盛世攻沙心得分享"));
        sortBy(board, "精帖");
        assertFalse(texts(board).contains("问道新区什么职业好？"));
        sortBy(board, "发帖时间排序");
        texts = texts(board);
        // Sorting by post time puts the newer thread above the older one again.
        assertTrue(texts.toString(), texts.indexOf("问道新区什么职业好？") < texts.indexOf("[精华] BT传奇盛世攻沙心得分享"));

        // Pulling past the end asks for page 2, which is empty.
        clickText(board, "没有啦~");
        // The end-of-list footer asks for page 2, which is empty, so only a toast appears.
        assertEquals("暂无更多数据", lastToast());
        // A sort chosen after the end starts again at page 1.
        sortBy(board, "推荐");
        // Choosing a sort after the end must reload page 1, or the filtered threads would not come
        // back.
        assertFalse(texts(board).contains("问道新区什么职业好？"));
        assertTrue(texts(board).contains("[精华] BT传奇盛世攻沙心得分享"));
    }

    /**
     * Fails at once with assertNotNull if no dialog is showing, before looking for the item.
     */
    private void sortBy(Activity board, String item) {
        click(board.findViewById(R.id.tv_subject_list_sort));
        View menu = ForumKit.dialogView();
        assertNotNull(menu);
        click(findText(menu, item));
        assertEquals(item, ((android.widget.TextView) board.findViewById(R.id.tv_subject_list_sort)).getText().toString());
    }

    @Test
    public void followBoardFavouritesItOnceAndGuestsAreAskedToLogIn() throws Exception {
        Activity guestBoard = openBoard("BT游戏交流");
        click(guestBoard.findViewById(R.id.header_column_attention_clickable));
        View dialog = ForumKit.dialogView();
        // A guest's follow shows a login prompt dialog. Its 登录 button leads to the login flow
        // (type 25).
        assertNotNull(findText(dialog, "需要登录才能继续执行刚才的操作"));
        click(findText(dialog, "登录"));
        assertEquals(25, nextStarted(guestBoard).getIntExtra("type", 0));

        login("alice", "alice123");
        Activity board = openBoard("BT游戏交流");
        // Before following, the answer for uid 10002, fid 3 contains "0". Afterwards it does not.
        assertTrue(ForumKit.ask(server.baseUrl(), "/v3/bbs/ff?uid=10002&id=3&type=fid").contains("\"0\""));
        click(board.findViewById(R.id.header_column_attention_clickable));
        assertEquals("已成功收藏", lastToast());
        assertTrue(((CheckBox) board.findViewById(R.id.header_column_attention)).isChecked());
        // The clickable area turns off once the board is followed, so it can be followed only
        // once.
        assertFalse(board.findViewById(R.id.header_column_attention_clickable).isClickable());
        assertFalse(ForumKit.ask(server.baseUrl(), "/v3/bbs/ff?uid=10002&id=3&type=fid").contains("\"0\""));
    }

    @Test
    public void shareBoardSendsTheBoardAddress() {
        Activity board = openBoard("单机天地");
        // The first menu icon on a board is share. It starts a chooser whose SEND intent carries
        // the board address as text.
        ForumKit.tap(ForumKit.menuIcons(board).get(0));
        Intent chooser = nextStarted(board);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("bbs.portal.example", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
