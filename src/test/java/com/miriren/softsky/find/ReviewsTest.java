/*
 * Checks the review list, FindTypeActivity type 4, and its "more" variant, type 5, against fixed
 * test-server data. One test follows a review into PingCeDetailActivity. It checks the URL the web
 * view loaded, shares that same URL through the first action-bar menu, and opens the reviewed
 * game's DetailActivity.
 */
package com.miriren.softsky.find;

import static com.miriren.softsky.user.AccountTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.game.detail.DetailActivity;

import org.junit.Test;

import java.util.List;

/** Reviews: FindTypeActivity type 4/5 (PingceListFragment, app_inter get_pingce) and PingCeDetailActivity. */
public class ReviewsTest extends AppTestBase {

    @Test
    public void readAReviewShareItAndOpenItsGame() {
        FindTypeActivity list = start(FindTypeActivity.class, new Intent().putExtra(FindTypeActivity.TYPE, 4));
        View rows = list.findViewById(R.id.fragment_listview);
        List<String> shown = texts(rows);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                "BT传奇盛世评测", "复古传奇的满V体验", "评分：9.0", "剑侠情缘手游评测")));
        assertTrue(texts(list).contains("游戏评测"));

        // row finds the list row that holds this title. The started intent is then passed to
        // start, so the detail page runs with exactly the extras the list put in.
        click(row(rows, "BT传奇盛世评测"));
        Intent open = nextStarted(list);
        assertEquals(PingCeDetailActivity.class.getName(), open.getComponent().getClassName());
        PingCeDetailActivity page = start(PingCeDetailActivity.class, open);
        String url = server.baseUrl() + "/page/pingce/1";
        // One url built from the server base serves both the loaded-page check and the shared-text
        // check, so the shared link must equal the page shown.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.base_web_view)).getLastLoadedUrl());
        assertTrue(texts(page).contains("评测详情"));

        click(((ViewGroup) page.findViewById(R.id.actionbar_right)).getChildAt(0));
        Intent send = nextStarted(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));

        clickText(page, "查看游戏详情");
        Intent game = nextStarted(page);
        assertEquals(DetailActivity.class.getName(), game.getComponent().getClassName());
        // The game id travels as a string extra, so it is compared as the text "5".
        assertEquals("5", game.getStringExtra("id"));
    }

    @Test
    public void moreReviewsListsTheSameReviewsUnderItsOwnTitle() {
        // Type 5 lists the same served reviews; only the heading differs.
        FindTypeActivity more = start(FindTypeActivity.class, new Intent().putExtra(FindTypeActivity.TYPE, 5));
        List<String> shown = texts(more);
        assertTrue(shown.toString(), shown.contains("更多评测") && shown.contains("BT传奇盛世评测"));
    }
}
