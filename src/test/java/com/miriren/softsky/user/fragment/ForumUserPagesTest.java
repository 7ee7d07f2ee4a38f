/*
 * Covers the forum profile entries of UserInfoForumActivity: fans, following, posts, boards and
 * collections. fromProfile opens a profile, taps an entry and starts the FunctionActivity it
 * launches. shown gathers views by id, which is how cancel and delete buttons are counted. Each
 * change is checked through the toast, the screen and a direct query of the test server with
 * ForumKit.ask. Users 10002 and 10003 differ in what they make public, and the last test edits the
 * server's acl data to show each entry follows its own switch.
 */
package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.forum.versions3.ForumKit;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserInfoForumActivity;

import org.junit.Test;

import java.util.List;

/** Fans / following, threads and replies, boards and collected threads of a forum user. */
public class ForumUserPagesTest extends AppTestBase {

    /** Opens a profile (own when uid is null) and taps one of its entries; the screen it starts. */
    private Activity fromProfile(String uid, int entry) {
        Intent intent = new Intent();
        if (uid != null) intent.putExtra("authorid", uid);
        Activity profile = start(UserInfoForumActivity.class, intent);
        click(profile.findViewById(entry));
        Intent next = nextStarted(profile);
        // Asserted before starting, so a profile entry that opens some other screen fails here.
        assertEquals(FunctionActivity.class.getName(), next.getComponent().getClassName());
        return start(FunctionActivity.class, next);
    }

    /**
     * Searches the whole window, so buttons inside any list row are found.
     */
    private static List<View> shown(Activity a, int id) {
        return ForumKit.shown(a.getWindow().getDecorView(), id);
    }

    @Test
    public void fansAndFollowingListsAndCancelOnlyOnYourOwnFollowing() throws Exception {
        login("demo", "123456");
        Activity fans = fromProfile(null, R.id.userFenSiTxt);
        assertTrue(texts(fans).containsAll(java.util.Arrays.asList("我的粉丝", "爱丽丝", "老鲍")));
        // No row on a fans list carries a cancel-follow button.
        assertTrue(shown(fans, R.id.item_funs_attention_cancel).isEmpty());
        clickText(fans, "爱丽丝");
        // Tapping a fan opens that user's own profile.
        assertEquals("10002", nextStarted(fans).getStringExtra("authorid"));

        Activity theirs = fromProfile("10003", R.id.userGuanZhuTxt);
        assertTrue(texts(theirs).toString(), texts(theirs).containsAll(java.util.Arrays.asList("他的关注", "演示用户", "版主小王")));
        // Another user's following list has no cancel button either; only one's own following can
        // be cancelled.
        assertTrue(shown(theirs, R.id.item_funs_attention_cancel).isEmpty());

        Activity mine = fromProfile(null, R.id.userGuanZhuTxt);
        assertTrue(texts(mine).contains("版主小王"));
        click(shown(mine, R.id.item_funs_attention_cancel).get(0));
        assertEquals("取消关注成功", lastToast());
        assertFalse(texts(mine).contains("版主小王"));
        // The server is asked again for 10001's following. Its reply must now contain 40004, the
        // same code the collection check below expects after its delete.
        assertTrue(ForumKit.ask(server.baseUrl(), "/v3/bbs/mfi?do=following&uid=10001").contains("40004"));
    }

    @Test
    public void threadsAndRepliesOfAPublicUserAndNoneOfAPrivateOne() {
        login("demo", "123456");
        Activity posts = fromProfile("10002", R.id.tieZiLayout);
        List<String> texts = texts(posts);
        assertTrue(texts.toString(), texts.contains("他的帖子") && texts.contains("主题") && texts.contains("问道新区什么职业好？"));
        // 回帖 switches the same screen from threads to replies, which show with a 回复: prefix.
        clickText(posts, "回帖");
        assertTrue(texts(posts).toString(), texts(posts).contains("回复:道士带宝宝也很好用。"));

        Activity bob = start(UserInfoForumActivity.class, new Intent().putExtra("authorid", "10003"));
        click(bob.findViewById(R.id.tieZiLayout));
        assertEquals("该用户暂未公开帖子", lastToast());
        // A refused entry only toasts and starts no screen.
        assertNull(nextStarted(bob));
    }

    @Test
    public void ownerRemovesABoardButNotADefaultOneAndPrivateBoardsStayClosed() throws Exception {
        login("demo", "123456");
        Activity boards = fromProfile(null, R.id.sheQuLayout);
        assertTrue(texts(boards).containsAll(java.util.Arrays.asList("我的社区", "站务公告", "新游推荐", "BT游戏交流")));
        // 编辑 reveals the delete buttons on the boards that can be removed.
        clickText(boards, "编辑");
        List<View> delete = shown(boards, R.id.banKuaiDelBtn);
        assertEquals(1, delete.size()); // the two default boards have none
        click(delete.get(0));
        assertEquals("删除板块成功！", lastToast());
        assertFalse(texts(boards).contains("BT游戏交流"));
        // The server's board list is checked as well, so the removal is not only on screen.
        assertFalse(ForumKit.ask(server.baseUrl(), "/v3/bbs/mf?uid=10001").contains("BT游戏交流"));

        Activity bob = start(UserInfoForumActivity.class, new Intent().putExtra("authorid", "10003"));
        click(bob.findViewById(R.id.sheQuLayout));
        assertEquals("该用户暂未公开社区", lastToast());
        assertNull(nextStarted(bob));
    }

    @Test
    public void ownerRemovesACollectedThreadOthersCannotEdit() throws Exception {
        login("demo", "123456");
        Activity theirs = fromProfile("10002", R.id.shouCangLayout);
        assertTrue(texts(theirs).contains("他的收藏"));
        // Someone else's collection offers no 编辑, so nothing there can be removed.
        assertFalse(texts(theirs).contains("编辑"));

        Activity mine = fromProfile(null, R.id.shouCangLayout);
        assertTrue(texts(mine).contains("BT传奇盛世攻沙心得分享"));
        clickText(mine, "编辑");
        click(shown(mine, R.id.delBtn).get(0));
        assertEquals("删除成功", lastToast());
        assertFalse(texts(mine).contains("BT传奇盛世攻沙心得分享"));
        assertTrue(ForumKit.ask(server.baseUrl(), "/v3/bbs/ctl?uid=10001&type=thread").contains("40004"));

        Activity bob = start(UserInfoForumActivity.class, new Intent().putExtra("authorid", "10003"));
        click(bob.findViewById(R.id.shouCangLayout));
        assertEquals("该用户暂未公开收藏", lastToast());
        assertNull(nextStarted(bob));
    }

    @Test
    public void communityAndCollectionFollowTheirOwnSwitchesNotThePostsOne() {
        // The server data is changed before the profile is opened, so the profile reads the new
        // switches.
        JSONObject acl = serverData("users").get(1).getJSONObject("acl"); // alice: posts public
        acl.put("public_bbs", "0");
        acl.put("public_collection", "0");
        login("demo", "123456");
        Activity alice = start(UserInfoForumActivity.class, new Intent().putExtra("authorid", "10002"));
        click(alice.findViewById(R.id.sheQuLayout));
        assertEquals("该用户暂未公开社区", lastToast());
        click(alice.findViewById(R.id.shouCangLayout));
        assertEquals("该用户暂未公开收藏", lastToast());
        // Neither refused entry may start a screen, even though alice's posts entry stays open.
        assertNull(nextStarted(alice));
    }
}
