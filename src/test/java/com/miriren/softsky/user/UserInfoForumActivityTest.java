/*
 * Opens another user's forum profile from the authorid extra and checks its texts, its failed view
 * and its follow button. Following is checked on screen and by asking the server's /v3/bbs/mi
 * endpoint for is_follow. A second tap made while the first request is still pending must be held
 * back with a toast until Settle lets that first request finish.
 */
package com.miriren.softsky.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.forum.versions3.ForumKit;
import com.miriren.softsky.forum.versions3.SubjectDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Someone's forum profile; following and unfollowing them. */
public class UserInfoForumActivityTest extends AppTestBase {

    /**
     * Passes only authorid, the same extra the thread avatar's intent carries.
     */
    private Activity profileOf(String uid) {
        return start(UserInfoForumActivity.class, new Intent().putExtra("authorid", uid));
    }

    @Test
    public void threadAvatarOpensTheAuthorsProfile() {
        login("demo", "123456");
        // Thread 2 is opened with author 10003, whose profile the avatar should lead to.
        Activity thread = start(SubjectDetailActivity.class, new Intent().putExtra("tid", "2").putExtra("author_id", "10003"));
        click(thread.findViewById(R.id.item_posts_avatar));
        Intent intent = nextStarted(thread);
        assertEquals("10003", intent.getStringExtra("authorid"));
        Activity profile = start(UserInfoForumActivity.class, intent);
        List<String> texts = texts(profile);
        // On failure the message prints the whole text list; the follower count of 0 is checked
        // again after following.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("老鲍", "LV5", "只玩传奇", "粉丝:0", "关注:2", "关注")));
        assertEquals("2", ((android.widget.TextView) profile.findViewById(R.id.userTieZiCountTxt)).getText().toString());
    }

    @Test
    public void noAuthorForAGuestShowsTheFailedView() {
        // Without login and without authorid the screen has nothing to load and shows its retry
        // view.
        Activity profile = start(UserInfoForumActivity.class, new Intent());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.fragment_base_none).getVisibility());
        assertTrue(texts(profile).contains("加载失败，点击重试"));
    }

    @Test
    public void followThenUnfollowAndADoubleTapIsHeldBack() throws Exception {
        Activity guest = profileOf("10003");
        click(guest.findViewById(R.id.guanZhuBtn));
        // A guest's tap starts the type 25 screen instead of sending a request.
        assertEquals(25, nextStarted(guest).getIntExtra("type", 0));

        login("demo", "123456");
        Activity profile = profileOf("10003");
        Button follow = (Button) profile.findViewById(R.id.guanZhuBtn);
        follow.performClick();
        // There is no settling between the two raw taps, so the first request is still pending
        // when the second tap arrives.
        follow.performClick();
        assertTrue(ShadowToast.showedToast("正在处理上一次操作"));
        Settle.settle();
        assertEquals("关注成功！", lastToast());
        assertEquals("已关注", follow.getText().toString());
        assertTrue(texts(profile).contains("粉丝:1"));
        // After following, the server reports is_follow 1 for this pair; after unfollowing it
        // reports 2, as checked below.
        assertTrue(ForumKit.ask(server.baseUrl(), "/v3/bbs/mi?authorid=10003&uid=10001").contains("\"is_follow\":1"));

        click(follow);
        assertEquals("取消关注成功！", lastToast());
        assertEquals("关注", follow.getText().toString());
        assertTrue(ForumKit.ask(server.baseUrl(), "/v3/bbs/mi?authorid=10003&uid=10001").contains("\"is_follow\":2"));
    }
}
