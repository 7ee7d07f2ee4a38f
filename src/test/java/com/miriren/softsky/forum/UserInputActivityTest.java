/*
 * Checks the forum editor, UserInputActivity, in three uses: publishing a thread from a board,
 * commenting on a thread, and replying to a floor. Helpers walk the real route from community home
 * to board to thread to editor, starting each activity from the intent the previous one launched.
 * After each submit, the test reopens the thread from the server's data. It checks what was stored
 * and how faces and pictures are rendered.
 */
package com.miriren.softsky.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.forum.versions3.ForumKit;
import com.miriren.softsky.forum.versions3.MainForumActivity;
import com.miriren.softsky.forum.versions3.SubjectDetailActivity;
import com.miriren.softsky.forum.versions3.SubjectListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/** Publishing a thread (face, pictures, multipart), commenting on a thread and replying to a floor. */
public class UserInputActivityTest extends AppTestBase {

    /**
     * The board's intent is cached after the first walk from MainForumActivity, so later board()
     * calls in the same test skip the home screen. Each start gets a copy, so the cached intent
     * itself is never handed to an activity.
     */
    private Intent boardIntent;

    /** The board as the community home's tile opens it (the first time from the tile). */
    private Activity board() {
        if (boardIntent == null) {
            Activity forum = start(MainForumActivity.class, null);
            clickText(forum, "BT游戏交流");
            boardIntent = nextStarted(forum);
        }
        return start(SubjectListActivity.class, new Intent(boardIntent));
    }

    /**
     * The title is clicked on a freshly started board, so a thread published earlier in the test
     * is in the list it loads.
     */
    private Activity thread(String title) {
        Activity board = board();
        clickText(board, title);
        return start(SubjectDetailActivity.class, nextStarted(board));
    }

    /**
     * The started intent is asserted to target UserInputActivity before the editor is started with
     * it.
     */
    private Activity editor(Activity from, int button) {
        click(from.findViewById(button));
        Intent intent = nextStarted(from);
        assertEquals(UserInputActivity.class.getName(), intent.getComponent().getClassName());
        return start(UserInputActivity.class, intent);
    }

    /**
     * Counts ImageSpans over the whole text; the cast requires the text to be Spanned.
     */
    private static int images(CharSequence text) {
        return ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length;
    }

    @Test
    public void publishThreadWithAFaceAndPicturesThenItIsListedAndShown() throws Exception {
        // InputView keeps its last panel page in a static field; drop one left by an earlier test.
        java.lang.reflect.Field old = com.miriren.softsky.forum.input.InputView.class.getDeclaredField("mOldFragment");
        // setAccessible is needed because the static field is not public. Setting it to null makes
        // the panel start without a page left by an earlier test.
        old.setAccessible(true);
        old.set(null, null);
        login("demo", "123456");
        Activity input = editor(board(), R.id.forum_publish);
        ((EditText) input.findViewById(R.id.fragment_user_input_edit_title)).setText("新人报到");
        EditText content = (EditText) input.findViewById(R.id.fragment_user_input_edit_content);
        content.setText("大家好");
        // The cursor is placed at the end and the content given focus, so the chosen face key is
        // inserted after the typed text.
        content.setSelection(content.length());
        content.requestFocus();
        shadowOf(input).setCurrentFocus(content); // Robolectric keeps the activity's focus apart
        clickText(input, "表情");
        // Advancing the clock 400 ms lets the face panel open before its grid is looked up.
        Settle.advance(400);
        GridView faces = (GridView) ForumKit.shown(input.getWindow().getDecorView(), R.id.fragment_input_face_grid).get(0);
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        // The face is kept as its key text "[smile]" and shown as one image span over that key.
        assertEquals("大家好[smile]", content.getText().toString());
        assertEquals(1, images(content.getText()));

        clickText(input, "图片");
        Settle.advance(400);
        click(ForumKit.shown(input.getWindow().getDecorView(), R.id.item_recycler_pic_select_img).get(0));
        Intent picker = nextStarted(input);
        // The picker is asked for at most 9 pictures. Two real files are returned as its result
        // under "data".
        assertEquals(9, picker.getIntExtra("max", 0));
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(picture("a.png"));
        picked.add(picture("b.png"));
        // receiveResult hands the picker's OK result back to the editor as if the picker had
        // finished.
        shadowOf(input).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", picked));

        clickText(input, "提交");
        assertEquals("发布成功", lastToast());
        assertTrue(input.isFinishing());
        // A successful publish finishes the editor with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());

        // The board the server lists now holds it; its floor shows the face and both pictures.
        Activity thread = thread("新人报到");
        TextView shown = (TextView) thread.findViewById(R.id.item_posts_content);
        assertEquals("大家好[smile]", shown.getText().toString());
        assertEquals(1, images(shown.getText()));
        // Both pictures become attachments of the first floor and show as two child views of the
        // picture area.
        assertEquals(2, ForumKit.floors(thread).get(0).getAttachments().size());
        assertEquals(2, ((android.view.ViewGroup) thread.findViewById(R.id.item_posts_pic)).getChildCount());
    }

    private static String picture(String name) throws Exception {
        // A bundled asset is copied into the cache dir so each picked path names a real file for
        // the upload. The loop writes chunks until read returns no positive count.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("emoji/heart.png");
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] b = new byte[1024];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        return file.getPath();
    }

    @Test
    public void publishChecksLoginTitleAndContentAndAsksBeforeDiscarding() {
        Activity guest = editor(board(), R.id.forum_publish);
        clickText(guest, "提交");
        // A guest's submit goes straight to login, type 25, before any field checks.
        assertEquals(25, nextStarted(guest).getIntExtra("type", 0));

        login("demo", "123456");
        Activity input = editor(board(), R.id.forum_publish);
        clickText(input, "提交");
        // The title is checked first and the content second. Each failure shows its own toast and
        // leaves the editor open.
        assertEquals("请填写标题", lastToast());
        ((EditText) input.findViewById(R.id.fragment_user_input_edit_title)).setText("只有标题");
        clickText(input, "提交");
        assertEquals("请输入要发布的内容", lastToast());
        assertFalse(input.isFinishing());

        // Back with unsaved input asks for confirmation, and only the dialog's commit button
        // finishes the editor.
        input.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Settle.settle();
        View dialog = ForumKit.dialogView();
        assertNotNull(findText(dialog, "是否放弃当前修改"));
        assertFalse(input.isFinishing());
        click(dialog.findViewById(R.id.dialog_alert_commit));
        assertTrue(input.isFinishing());
    }

    @Test
    public void commentOnAThreadAndReplyToAFloorThenBothAreShown() {
        login("demo", "123456");
        Activity thread = thread("问道新区什么职业好？");
        Activity comment = editor(thread, R.id.activity_subject_detail_comment);
        ((EditText) comment.findViewById(R.id.fragment_posts_comment_content)).setText("同意[good][nope]");
        clickText(comment, "提交");
        assertEquals("发布成功", lastToast());
        assertTrue(comment.isFinishing());

        click(ForumKit.shown(thread.getWindow().getDecorView(), R.id.iv_item_posts_comments).get(0));
        Intent replyIntent = nextStarted(thread);
        // The first shown floor's reply button passes that floor's pid, 7, so the reply attaches
        // to it.
        assertEquals("7", replyIntent.getStringExtra("pid"));
        Activity reply = start(UserInputActivity.class, replyIntent);
        ((EditText) reply.findViewById(R.id.fragment_posts_comment_content)).setText("金系确实强");
        clickText(reply, "提交");
        assertEquals("发布成功", lastToast());
        assertTrue(reply.isFinishing());

        Activity again = thread("问道新区什么职业好？");
        // Four floors are expected: two served before, plus the comment and the reply, which come
        // last at indexes 2 and 3.
        assertEquals(4, ForumKit.floors(again).getCount());
        assertEquals("同意[good][nope]", ForumKit.floors(again).get(2).getMessage());
        assertEquals("金系确实强", ForumKit.floors(again).get(3).getMessage());
        assertTrue(texts(again).contains("版主小王：推荐金系，输出高。"));
        // A known face key becomes an image; an unknown one stays text.
        TextView shown = (TextView) ForumKit.shown(again.getWindow().getDecorView(), R.id.item_posts_content).get(2);
        assertEquals(1, images(shown.getText()));
        Spanned text = (Spanned) shown.getText();
        ImageSpan face = text.getSpans(0, text.length(), ImageSpan.class)[0];
        // Only [good] is a known face key, so the single span covers exactly that key and [nope]
        // stays plain text.
        assertEquals("[good]", text.subSequence(text.getSpanStart(face), text.getSpanEnd(face)).toString());
    }

    @Test
    public void commentNeedsTextAndALogin() {
        Activity guest = editor(thread("问道新区什么职业好？"), R.id.activity_subject_detail_comment);
        ((EditText) guest.findViewById(R.id.fragment_posts_comment_content)).setText("路过");
        clickText(guest, "提交");
        // A guest who has typed text is still sent to login, type 25.
        assertEquals(25, nextStarted(guest).getIntExtra("type", 0));

        login("demo", "123456");
        Activity comment = editor(thread("问道新区什么职业好？"), R.id.activity_subject_detail_comment);
        clickText(comment, "提交");
        // After login, empty content is refused with a toast and the editor stays open.
        assertEquals("请输入评论内容", lastToast());
        assertFalse(comment.isFinishing());
    }
}
