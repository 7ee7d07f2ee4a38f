/*
 * Opens the comments screen, FunctionActivity type 24, from the Mine tab and checks the reply and
 * comment tabs with their counts, each row shown as name:text. Tapping one of the user's own
 * comments must start DetailActivity for its game. A guest is sent to login instead, and a newly
 * registered account sees both tabs empty.
 */
package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.game.detail.DetailActivity;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserJobBase;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** The replies I got and the comments I wrote (FunctionActivity type 24). */
public class MinePinglunFragmentTest extends UserJobBase {

    @Test
    public void repliesAndCommentsAreListedWithTheirCounts() throws Exception {
        Activity main = mineTab("demo", "123456");
        click(main.findViewById(R.id.mine_tabfragment_relative_pinglun));
        FunctionActivity comments = start(FunctionActivity.class, nextStarted(main));
        List<String> texts = texts(comments);
        assertTrue(texts.toString(), texts.contains("收到的回复(2)") && texts.contains("发出的评论(2)"));
        assertTrue(texts.toString(), texts.contains("爱丽丝:同意，轻功很好玩。") && texts.contains("版主小王:每晚8点准时开启。"));
        clickText(comments, "画面很精致，推荐。");
        Intent detail = nextStarted(comments);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The game id travels as a String extra, so getStringExtra is needed; an int extra would
        // read back as null.
        assertEquals("9", detail.getStringExtra("id"));
    }

    @Test
    public void guestIsSentToLoginAndNoCommentsShowEmpty() throws Exception {
        Activity main = mineTab(null, null);
        click(main.findViewById(R.id.mine_tabfragment_relative_pinglun));
        assertEquals("请先登录！", lastToast());
        assertEquals(25, nextStarted(main).getIntExtra("type", 0));

        // A new account: no replies (an empty page) and no comments (40004).
        final UserBean[] user = new UserBean[1];
        // The one-element array lets the anonymous callback hand back the new user. onFailed
        // leaves it null, which the assertNotNull below then reports.
        UserManager.getInstance().register(RuntimeEnvironment.getApplication(), "carol", "carol123", new HibernateCallback<UserBean>() {
            @Override
            public void onSuccess(SuccessResponse<UserBean> response) {
                user[0] = response.body();
            }

            @Override
            public void onFailed(ErrorResponse response) {
            }
        });
        Settle.settle();
        assertNotNull(user[0]);
        // The new user is set directly rather than logged in through a screen.
        UserManager.getInstance().setUser(user[0]);
        FunctionActivity comments = start(FunctionActivity.class, new Intent().putExtra("type", 24));
        clickText(comments, "发出的评论(0)");
        List<String> texts = texts(comments);
        assertTrue(texts.toString(), texts.contains("收到的回复(0)"));
        // Each empty tab shows 暂无任何内容..., so exactly two are expected: one for the empty reply
        // page and one for the comment list.
        assertEquals(texts.toString(), 2, Collections.frequency(texts, "暂无任何内容..."));
    }
}
