/*
 * Exercises two feedback screens against the test server: general feedback (FunctionActivity type
 * 8) and game feedback (type 18). Each test logs in, picks a type by its text, fills the content
 * and contact fields, presses 提交, then reads the last toast or the JSON the server recorded. The
 * first test also attaches one picture by answering the picker's request with a PNG written to the
 * cache dir. The validation test walks the checks in order: type, content, contact, length, then
 * login.
 */
package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.media.ImageGetterActivity;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Feedback (FunctionActivity type 8) and game feedback (type 18): FeedBackFragment with pictures. */
public class FeedBackFragmentTest extends AppTestBase {

    /**
     * Sets both fields at once. An empty string leaves a field blank for the validation checks.
     */
    private static void fill(Activity screen, String content, String contact) {
        ((EditText) screen.findViewById(R.id.problemEditText)).setText(content);
        ((EditText) screen.findViewById(R.id.lianXiEditText)).setText(contact);
    }

    /**
     * Builds a string of n copies of c, used to land exactly on the 400-character limit and one
     * past it.
     */
    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    @Test
    public void feedbackWithAPictureReachesTheServerAndTheScreenCloses() throws Exception {
        login("demo", "123456");
        Activity screen = start(FunctionActivity.class, new Intent().putExtra("type", 8));
        List<String> shown = texts(screen);
        assertTrue(shown.containsAll(Arrays.asList("反馈建议", "功能建议", "程序错误", "其他问题", "400")));

        click(screen.findViewById(R.id.item_recycler_pic_select_img)); // the add-picture slot
        Intent pick = nextStarted(screen);
        assertEquals(ImageGetterActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(4, pick.getIntExtra("max", 0));
        // A real 8x8 PNG is written, so the path handed back points at an image file the screen
        // can load.
        File picture = new File(screen.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer goes back through receiveResult, with the path list under data. The
        // app then settles so the picture slot updates before submitting.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(picture.getPath()))));
        Settle.settle();

        clickText(screen, "程序错误");
        fill(screen, "下载到一半就停了", "qq 12345");
        // The counter shows characters left: 下载到一半就停了 is 8 characters, and 400 minus 8 gives 392.
        assertEquals("392", ((TextView) screen.findViewById(R.id.problemEditTextLeng)).getText().toString());
        clickText(screen, "提交");

        assertEquals("提交成功！", lastToast());
        assertTrue(screen.isFinishing());
        JSONObject sent = server.feedbacks().get(0);
        // General feedback sends flag 2, and 程序错误 goes as feedback_type 2. The game test below
        // expects flag 1, with 6 for 游戏闪退.
        assertEquals("2", sent.getString("flag"));
        assertEquals("2", sent.getString("feedback_type"));
        assertEquals("下载到一半就停了", sent.getString("content"));
        assertEquals("qq 12345", sent.getString("contact"));
        assertEquals("demo", sent.getString("user_name"));
        assertEquals(1, sent.getJSONArray("pics").size());
    }

    @Test
    public void gameFeedbackOffersTheGameTypesAndSendsTheGame() {
        login("demo", "123456");
        Activity screen = start(FunctionActivity.class, new Intent().putExtra("type", 18)
                .putExtra("game_id", "5").putExtra("game_name", "传奇霸业"));
        List<String> shown = texts(screen);
        assertTrue(shown.containsAll(Arrays.asList("无法下载", "无法安装", "游戏闪退")));
        // Type 18 replaces the type list: the game problems appear and the general 功能建议 does not.
        assertFalse(shown.contains("功能建议"));
        clickText(screen, "游戏闪退");
        fill(screen, "进游戏就闪退", "13800138000");
        clickText(screen, "提交");

        assertEquals("提交成功！", lastToast());
        JSONObject sent = server.feedbacks().get(0);
        assertEquals("1", sent.getString("flag"));
        assertEquals("6", sent.getString("feedback_type"));
        // The game_id and game_name extras reach the server as gameid and game_name.
        assertEquals("5", sent.getString("gameid"));
        assertEquals("传奇霸业", sent.getString("game_name"));
    }

    @Test
    public void typeContentAndContactAreNeededAndTheTextIsLimitedTo400Characters() {
        login("demo", "123456");
        Activity screen = start(FunctionActivity.class, new Intent().putExtra("type", 8));
        fill(screen, "内容", "qq");
        clickText(screen, "提交");
        // Content and contact are filled but no type is picked, so the type check must fire first.
        assertEquals("请选择举报类型", lastToast());
        clickText(screen, "其他问题");
        fill(screen, "", "qq");
        clickText(screen, "提交");
        assertEquals("请输入反馈信息", lastToast());
        fill(screen, "内容", "");
        clickText(screen, "提交");
        assertEquals("请输入联系方式", lastToast());

        fill(screen, repeat('字', 400), "qq");
        // Exactly 400 characters is allowed and leaves 0 remaining.
        assertEquals("0", ((TextView) screen.findViewById(R.id.problemEditTextLeng)).getText().toString());
        fill(screen, repeat('字', 401), "qq");
        assertEquals("问题描述字符长度不能超过400个！", lastToast());
        // After 401 characters the counter stays at 0 rather than going negative.
        assertEquals("0", ((TextView) screen.findViewById(R.id.problemEditTextLeng)).getText().toString());
        clickText(screen, "提交");
        // Submitting the over-long text is refused with a message of its own, and nothing reaches
        // the server.
        assertEquals("反馈内容不能超过400字", lastToast());
        assertTrue(server.feedbacks().isEmpty());

        // Logging out after the screen opened leaves valid fields and a picked type. Only the
        // login check can refuse this submit, and the screen must stay open.
        UserManager.getInstance().logout();
        fill(screen, "内容", "qq");
        clickText(screen, "提交");
        assertEquals("您还未登录，请登录后在提交！", lastToast());
        assertTrue(server.feedbacks().isEmpty());
        assertFalse(screen.isFinishing());
    }
}
