/*
 * Drives the gift list reached from the game tab's "礼包中心" entry, using the stub server's accounts.
 * A row's button reads "领取" for a gift the user holds no code of and "复制" for one they hold.
 * Claiming shows the code in a dialog, turns the button into copy, and is kept by the server for
 * later lists. Copying puts the code on the clipboard with a toast. Claiming needs a login
 * (FunctionActivity, type 25), is refused by toast for a gift with nothing left, and for an
 * account without a phone shows a dialog leading to MobileBindActivity.
 */
package com.miriren.softsky.game.fragment;

import static com.miriren.softsky.user.AccountTestSupport.clipboard;
import static com.miriren.softsky.user.AccountTestSupport.dialogTexts;
import static com.miriren.softsky.user.AccountTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.main.activity.SearchActivity;
import com.miriren.softsky.user.AccountTestSupport;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.MobileBindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The gift list from the game tab; claiming and copying through its rows (LiBaoGetListAdapter). */
public class LiBaoActivityTest extends AppTestBase {

    @Before
    @After
    public void resetAccount() {
        AccountTestSupport.reset();
    }

    /**
     * Finds the list row that contains the gift's name, then that row's button; the same view
     * carries either label, so label() reads its text.
     */
    private static View button(Activity list, String gift) {
        return row(list.findViewById(R.id.fragment_listview), gift).findViewById(R.id.item_libao_lingqu_btn);
    }

    private static String label(Activity list, String gift) {
        return ((TextView) button(list, gift)).getText().toString();
    }

    @Test
    public void giftsZoneOfTheGameTabListsGiftsWithClaimAndCopyButtons() throws Exception {
        login("demo", "123456"); // holds a code of 三国破解版独家礼包
        Activity main = launchMain();
        clickText(main, "礼包中心");
        Activity list = start(LiBaoActivity.class, nextStarted(main));

        List<String> texts = texts(list);
        // The two residue texts differ in their colon and bracket characters, and containsAll
        // matches each exactly as written here.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("部落冲突新春礼包", "礼包数量：3", "(剩余:100%)", "卡牌三国福利礼包", "(剩余：0%）")));
        assertEquals("领取", label(list, "部落冲突新春礼包"));
        assertEquals("复制", label(list, "三国破解版独家礼包"));
        clickText(list, "搜索礼包");
        // "搜索礼包" starts SearchActivity, and the download action in the bar starts an activity
        // whose "type" extra is 2.
        assertEquals(SearchActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        click(list.findViewById(R.id.search_action_download));
        assertEquals(2, nextStarted(list).getIntExtra("type", -1));
    }

    @Test
    public void claimingAGiftShowsTheCodeAndTurnsTheButtonIntoCopy() {
        login("demo", "123456");
        Activity list = start(LiBaoActivity.class, null);
        click(button(list, "部落冲突新春礼包"));

        String dialog = dialogTexts().toString();
        // Both the success text and the code must appear among the dialog's texts; the code shown
        // is the one later found on the clipboard.
        assertTrue(dialog, dialog.contains("领取成功") && dialog.contains("兑换码：BLCT-NY-01"));
        assertEquals("复制", label(list, "部落冲突新春礼包"));
        // The dialog has its own "复制" button, found in the dialog window's decor view rather than
        // in the list.
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制"));
        assertEquals("BLCT-NY-01", clipboard());
        // the server handed the code out: a fresh list shows one code fewer and the copy button
        Activity again = start(LiBaoActivity.class, null);
        // The new list reads the claim back from the server: the button is "复制" and the residue
        // has dropped from 100% to 66%.
        assertEquals("复制", label(again, "部落冲突新春礼包"));
        assertTrue(texts(row(again.findViewById(R.id.fragment_listview), "部落冲突新春礼包")).contains("(剩余:66%)"));
    }

    @Test
    public void copyingAClaimedCodePutsItOnTheClipboard() {
        login("demo", "123456");
        Activity list = start(LiBaoActivity.class, null);
        // A gift already held is copied at once, with no server call needed in the test and no
        // dialog, only the toast.
        click(button(list, "三国破解版独家礼包"));
        assertEquals("SGPJ-0001", clipboard());
        assertEquals("兑换码：SGPJ-0001已经复制到剪贴板", lastToast());
    }

    @Test
    public void claimNeedsALoginAGiftWithCodesLeftAndABoundPhone() {
        Activity list = start(LiBaoActivity.class, null);
        click(button(list, "部落冲突新春礼包"));
        // Logged out, the click starts the login screen instead of claiming.
        Intent login = nextStarted(list);
        assertEquals(FunctionActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(25, login.getIntExtra("type", -1));

        login("demo", "123456");
        // A gift at 0% residue is refused by a toast alone, so no dialog is open afterwards.
        click(button(list, "卡牌三国福利礼包")); // residue 0
        assertEquals("该礼包已被领取完。", lastToast());
        assertTrue(dialogTexts().isEmpty());

        login("alice", "alice123"); // no phone: the server answers code 9
        click(button(list, "部落冲突新春礼包"));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("该账号未绑定手机，请先绑定手机"));
        // The failed phone check leaves the button on "领取", since nothing was claimed.
        assertEquals("领取", label(list, "部落冲突新春礼包"));
        // The prompt dialog's commit button is what leads on to MobileBindActivity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_prompt_commit));
        assertEquals(MobileBindActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }
}
