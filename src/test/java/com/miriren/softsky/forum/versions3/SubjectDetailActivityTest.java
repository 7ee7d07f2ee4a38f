/*
 * Drives the thread screen against the test server: floors and pictures, the only-the-OP toggle
 * with its paging, and collecting, liking and following. For those three, the result is read back
 * from the server through ForumKit.ask. It also covers reporting a floor through its popup menu.
 * openThread walks forum home, board, then thread, starting each screen from the intent the
 * previous one started. Logged-out checks come first in a test, and login is called before the
 * same thread is opened again.
 */
package com.miriren.softsky.forum.versions3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.forum.adapter.SubjectDetailAdapter;

import org.junit.Test;

import java.util.List;

/** Reading a thread, collecting it, liking, following the author, reporting a floor. */
public class SubjectDetailActivityTest extends AppTestBase {

    private Activity openThread(String board, String title) {
        Activity forum = start(MainForumActivity.class, null);
        clickText(forum, board);
        Activity list = start(SubjectListActivity.class, nextStarted(forum));
        clickText(list, title);
        return start(SubjectDetailActivity.class, nextStarted(list));
    }

    @Test
    public void threadShowsFloorsPicturesAndTogglesOnlyTheOp() {
        // Opens the thread by clicking its board name and its title, exactly as a user would reach
        // it.
        Activity thread = openThread("BT游戏交流", "[精华] BT传奇盛世攻沙心得分享");
        List<String> texts = texts(thread);
        assertTrue(texts.toString(), texts.contains("攻沙前一定要先占领复活点，法师站后排输出。")
                && texts.contains("2 楼") && texts.contains("3 楼") && texts.contains("老鲍：攻沙前一定要先占领复活点，法师站后排输出。"));
        TextView title = (TextView) ForumKit.shown(thread.getWindow().getDecorView(), R.id.header_subject_detail_title).get(0);
        assertTrue(title.getText().toString(), title.getText().toString().contains("BT传奇盛世攻沙心得分享"));
        // The first floor's picture group holds two image views. Clicking the second should open
        // the photo viewer at position 1, with both urls.
        ViewGroup pics = (ViewGroup) ForumKit.shown(thread.getWindow().getDecorView(), R.id.item_posts_pic).get(0);
        assertEquals(2, pics.getChildCount());
        click(pics.getChildAt(1));
        Intent viewer = nextStarted(thread);
        assertEquals("com.miriren.softsky.game.detail.PhotoViewerActivity", viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(2, viewer.getStringArrayExtra("url").length);

        // menu_louzhu toggles between showing only the OP's floors and showing all floors,
        // announcing each switch in a toast.
        click(thread.findViewById(R.id.menu_louzhu));
        assertEquals("只看楼主", lastToast().trim());
        assertFalse(texts(thread).contains("2 楼"));
        click(thread.findViewById(R.id.menu_louzhu));
        assertEquals("查看全部", lastToast());
        assertTrue(texts(thread).contains("3 楼"));
    }

    @Test
    public void onlyTheOpStartsAtPageOneAndPagesWithTheAuthor() throws Exception {
        // Thread 3 by alice: 10 more floors by alice and 3 by demo make 15 floors, 11 of them alice's.
        for (int i = 0; i < 13; i++) {
            // Loop i 0 to 9 posts as uid 10002 (alice); i 10 to 12 posts as 10001.
            String uid = i < 10 ? "10002" : "10001";
            ForumKit.ask(server.baseUrl(), "/app/index.php?mod=newreply&tid=3&uid=" + uid + "&message=floor" + i);
        }
        Activity thread = start(SubjectDetailActivity.class, new Intent().putExtra("tid", "3").putExtra("author_id", "10002"));
        SubjectDetailFragment fragment = fragment(thread);
        // The first page holds 10 floors. onPullUp loads the next page, and Settle lets the fetch
        // finish before counting.
        assertEquals(10, ForumKit.floors(thread).getCount());
        fragment.onPullUp();
        Settle.settle();
        assertEquals(15, ForumKit.floors(thread).getCount());

        click(thread.findViewById(R.id.menu_louzhu));
        // Switching to the OP only reloads from page one: 10 of alice's 11 floors. One more pull
        // brings the 11th.
        assertEquals(10, ForumKit.floors(thread).getCount());
        assertOnlyBy("10002", ForumKit.floors(thread));
        fragment.onPullUp();
        Settle.settle();
        assertEquals(11, ForumKit.floors(thread).getCount());
        assertOnlyBy("10002", ForumKit.floors(thread));

        click(thread.findViewById(R.id.menu_louzhu));
        // Switching back to all floors starts again at page one.
        assertEquals(10, ForumKit.floors(thread).getCount());
        // Index 1 is the thread's second floor from before the replies, by 10004. This shows the
        // list holds the unfiltered first page again.
        assertEquals("10004", ForumKit.floors(thread).get(1).getAuthorid());
    }

    /**
     * Returns the first SubjectDetailFragment the activity holds. If there is none, it throws an
     * AssertionError so the test fails with a clear message.
     */
    private static SubjectDetailFragment fragment(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof SubjectDetailFragment) return (SubjectDetailFragment) f;
        }
        throw new AssertionError("no SubjectDetailFragment");
    }

    /**
     * Fails on the first floor whose author differs from uid. An empty adapter passes.
     */
    private static void assertOnlyBy(String uid, SubjectDetailAdapter floors) {
        for (int i = 0; i < floors.getCount(); i++) assertEquals(uid, floors.get(i).getAuthorid());
    }

    @Test
    public void collectLikeAndFollowChangeTheServerAndGuestsAreSentToLogin() throws Exception {
        Activity guest = openThread("BT游戏交流", "[精华] BT传奇盛世攻沙心得分享");
        // The four views are collect, like, follow and the avatar. A guest's click on each must
        // start the login flow (type 25).
        for (int id : new int[]{R.id.tv_subject_list_detail_collect, R.id.tv_subject_list_detail_like, R.id.item_posts_attention, R.id.item_posts_avatar}) {
            click(ForumKit.shown(guest.getWindow().getDecorView(), id).get(0));
            assertEquals(25, nextStarted(guest).getIntExtra("type", 0));
        }
        // The guest's follow click must not leave the checkbox checked.
        assertFalse(((CheckBox) guest.findViewById(R.id.item_posts_attention)).isChecked());

        login("alice", "alice123");
        Activity thread = openThread("BT游戏交流", "[精华] BT传奇盛世攻沙心得分享");
        View root = thread.getWindow().getDecorView();
        TextView collect = (TextView) thread.findViewById(R.id.tv_subject_list_detail_collect);
        assertEquals("收藏", collect.getText().toString());
        click(collect);
        assertEquals("已成功收藏", lastToast());
        assertEquals("已收藏", collect.getText().toString());
        // Once collected, the server's answer for uid 10002, tid 2 no longer contains "0". The
        // board test reads the same query as its not-collected state.
        assertFalse(ForumKit.ask(server.baseUrl(), "/v3/bbs/ff?uid=10002&id=2&type=tid").contains("\"0\""));

        TextView like = (TextView) thread.findViewById(R.id.tv_subject_list_detail_like);
        // The thread's like count goes from 1 to 2, and the first floor's own like count goes from
        // 1 to 2 separately.
        assertEquals("1", like.getText().toString());
        click(like);
        assertEquals("支持成功", lastToast());
        assertEquals("2", like.getText().toString());
        TextView floorLike = (TextView) ForumKit.shown(root, R.id.item_posts_like).get(0);
        assertEquals("1", floorLike.getText().toString());
        click(floorLike);
        assertEquals("支持成功", lastToast());
        assertEquals("2", floorLike.getText().toString());

        CheckBox follow = (CheckBox) thread.findViewById(R.id.item_posts_attention);
        click(follow);
        assertEquals("已成功关注", lastToast());
        // After following, the checkbox stays checked and is no longer clickable, so it cannot be
        // sent twice. The server then reports is_follow 1 for author 10003.
        assertTrue(follow.isChecked());
        assertFalse(follow.isClickable());
        assertTrue(ForumKit.ask(server.baseUrl(), "/v3/bbs/mi?authorid=10003&uid=10002").contains("\"is_follow\":1"));
    }

    @Test
    public void reportAFloorFromItsMoreMenu() {
        Activity guest = openThread("BT游戏交流", "[精华] BT传奇盛世攻沙心得分享");
        chooseReport(guest);
        assertEquals(25, nextStarted(guest).getIntExtra("type", 0));

        login("alice", "alice123");
        Activity thread = openThread("BT游戏交流", "[精华] BT传奇盛世攻沙心得分享");
        chooseReport(thread);
        Intent intent = nextStarted(thread);
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        // The report targets floor pid "3", and the report screen quotes that floor's text.
        assertEquals("3", intent.getStringExtra("pid"));
        Activity report = start(ReportActivity.class, intent);
        assertTrue(texts(report).contains("攻沙前一定要先占领复活点，法师站后排输出。"));
        clickText(report, "赌博");
        click(report.findViewById(R.id.btn_report_submit));
        assertEquals("举报成功", lastToast());
        assertTrue(report.isFinishing());

        Activity again = start(ReportActivity.class, intent);
        clickText(again, "广告"); // checked at first: the user unchecks it
        clickText(again, "赌博");
        click(again.findViewById(R.id.btn_report_submit));
        // The last entry in the server's reports holds only the reason left checked, so the
        // pre-checked reason was cleared by the second click.
        List<JSONObject> reports = serverData("reports");
        assertEquals("赌博", reports.get(reports.size() - 1).getString("message"));
    }

    /**
     * Opens the first floor's more menu and clicks its report item. The popup content is measured
     * at an exact 400 width and at most 200 height, then laid out, so its views have sizes before
     * findText and click run.
     */
    private static void chooseReport(Activity thread) {
        click(thread.findViewById(R.id.iv_item_posts_more));
        View menu = shadowOf(thread.getApplication()).getLatestPopupWindow().getContentView();
        menu.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 400, menu.getMeasuredHeight());
        click(findText(menu, "举报"));
    }
}
