/*
 * Checks the gift centre, FindTypeActivity type 2 with LibaoTabFragment. It shows a banner, a
 * header list of gifts for the games the user subscribes to, and a list of all gifts. One test
 * reaches it from the main screen's Find tab as a logged-in user. The other starts as a guest,
 * then logs in and out while pausing and resuming the same activity, so the header list must
 * follow the session.
 */
package com.miriren.softsky.find.libao;

import static com.miriren.softsky.user.AccountTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.find.FindTypeActivity;
import com.miriren.softsky.game.LibaoDetailActivity;
import com.miriren.softsky.user.AccountTestSupport;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The gift centre (FindTypeActivity type 2, LibaoTabFragment). */
public class LibaoTabFragmentTest extends AppTestBase {

    /**
     * The account is reset before and after each test, so each one starts as a guest.
     */
    @Before
    @After
    public void resetAccount() {
        AccountTestSupport.reset();
    }

    @Test
    public void giftCentreFromTheFindMenuShowsBannerSubscribedGamesGiftsAndAllGifts() throws Exception {
        login("demo", "123456"); // subscribed to games 5 and 9
        Activity main = launchMain();
        clickText(main, "发现");
        clickText(main, "礼包活动");
        Activity centre = start(FindTypeActivity.class, nextStarted(main));

        assertTrue(texts(centre).contains("活动"));
        ViewGroup banner = centre.findViewById(R.id.libao_header_banner);
        // The banner's first child is its ViewPager; its two pages match the served banners.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        List<String> subscribed = texts(centre.findViewById(R.id.libao_header_list_view));
        assertTrue(subscribed.toString(), subscribed.containsAll(java.util.Arrays.asList("BT传奇盛世新手礼包", "BT传奇盛世VIP礼包", "剑侠情缘公测礼包")));
        // A gift from a game demo does not subscribe to must stay out of the header list.
        assertFalse(subscribed.toString(), subscribed.contains("问道新手卡"));
        List<String> all = texts(centre.findViewById(R.id.fragment_listview));
        assertTrue(all.toString(), all.containsAll(java.util.Arrays.asList("部落冲突新春礼包", "卡牌三国福利礼包", "已领完")));

        click(row(centre.findViewById(R.id.fragment_listview), "部落冲突新春礼包"));
        Intent detail = nextStarted(centre);
        assertEquals(LibaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id extra is a string; "7" is the id served for that gift.
        assertEquals("7", detail.getStringExtra("id"));
    }

    @Test
    public void guestIsAskedToLogInAndSeesSubscriptionsOnReturn() {
        Intent intent = new Intent().putExtra("type", 2);
        // setClassName with the app's package makes the intent explicit for buildActivity, and
        // setup runs the activity up to resume.
        ActivityController<FindTypeActivity> controller = Robolectric.buildActivity(FindTypeActivity.class,
                intent.setClassName("com.miriren.softsky", FindTypeActivity.class.getName())).setup();
        Settle.settle();
        Activity centre = controller.get();
        assertFalse(texts(centre).contains("BT传奇盛世新手礼包"));

        clickText(centre, "你还未登录，点击登录");
        Intent login = nextStarted(centre);
        assertEquals(FunctionActivity.class.getName(), login.getComponent().getClassName());
        // Type 25 is the FunctionActivity value the login prompt uses, the same value the forum
        // tests expect.
        assertEquals(25, login.getIntExtra("type", -1));

        login("demo", "123456");
        // The login happens while the activity stays open, so the subscribed gifts appear only
        // after pause and resume reload the header.
        controller.pause().resume();
        Settle.settle();
        assertTrue(texts(centre.findViewById(R.id.libao_header_list_view)).contains("BT传奇盛世新手礼包"));

        // Logging out and resuming again must bring back the login prompt and drop demo's gifts
        // from the header list.
        UserManager.getInstance().logout(); // back as a guest: demo's subscriptions go
        controller.pause().resume();
        Settle.settle();
        assertTrue(texts(centre).contains("你还未登录，点击登录"));
        assertFalse(texts(centre.findViewById(R.id.libao_header_list_view)).contains("BT传奇盛世新手礼包"));
    }
}
