/*
 * Opens two forum pages of user 10001 through FunctionActivity and checks what the test server's
 * data produces. The level page shows the user's level, progress and the level table. The reply
 * list shows each reply with its thread and board, and a tap opens that thread.
 */
package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.forum.versions3.SubjectDetailActivity;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Forum level (FunctionActivity type 15, ForumUserLevelFragment with LevelAdapter) and reply list (type 11, ForumReplyListFragment). */
public class ForumLevelAndReplyListTest extends AppTestBase {

    @Test
    public void showsTheUsersLevelAndTheLevelTable() {
        Activity screen = start(FunctionActivity.class, new Intent().putExtra("type", 15).putExtra("uid", "10001"));
        List<String> shown = texts(screen);
        // subList(1, 11) skips the first text and fixes the order from the title through the LV2
        // row. Later rows are only checked for presence.
        assertEquals(Arrays.asList("等级详情", "演示用户", "当前等级：LV3", "260/500", "LV1", "新手上路", "50", "LV2", "初级玩家", "200"),
                shown.subList(1, 11));
        assertTrue(shown.containsAll(Arrays.asList("LV6", "游戏达人", "999999")));
        ProgressBar progress = screen.findViewById(R.id.fragment_level_progress);
        // The bar's max and progress must match the 260/500 shown as text.
        assertEquals(500, progress.getMax());
        assertEquals(260, progress.getProgress());
    }

    @Test
    public void listsTheUsersRepliesAndOpensTheirThread() {
        Activity screen = start(FunctionActivity.class, new Intent().putExtra("type", 11).putExtra("uid", "10001"));
        List<String> shown = texts(screen);
        assertTrue(shown.containsAll(Arrays.asList("学到了，今晚试试。", "原帖：BT传奇盛世攻沙心得分享", "BT游戏交流",
                "收到，支持版主！", "原帖：【公告】社区版规（必读）", "站务公告")));
        clickText(screen, "学到了，今晚试试。");
        Intent thread = nextStarted(screen);
        assertEquals(SubjectDetailActivity.class.getName(), thread.getComponent().getClassName());
        // The thread is opened with its title under the content extra.
        assertEquals("BT传奇盛世攻沙心得分享", thread.getStringExtra("content"));
    }
}
