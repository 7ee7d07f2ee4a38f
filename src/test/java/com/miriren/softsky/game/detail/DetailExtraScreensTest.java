/*
 * Starts the detail screen's extra activities straight from their intents, with no navigation. It
 * checks that the developer screen lists only that developer's games and opens a game's detail,
 * and that the two web screens load the URL they are given and show their own controls.
 */
package com.miriren.softsky.game.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.http.download.Downloads;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** Extra detail screens started by their intents: developer's games, guide page, cloud-drive page. */
public class DetailExtraScreensTest extends AppTestBase {

    @Before
    @After
    public void freshStatics() {
        // Reset before and after each test, so download state never carries over between tests.
        Downloads.reset();
    }

    private static String loaded(Activity a) {
        // Reads the URL last loaded by the shared web view through Robolectric's shadow, without
        // rendering the page.
        return shadowOf((WebView) a.findViewById(R.id.base_web_view)).getLastLoadedUrl();
    }

    @Test
    public void developerScreenListsThatDevelopersGames() {
        DetailDeveloperActivity a = start(DetailDeveloperActivity.class, new Intent().putExtra("name", "盛世网络"));
        List<String> shown = texts(a);
        assertTrue(shown.toString(), shown.contains("盛世网络") && shown.contains("BT传奇盛世") && shown.contains("BT传奇霸业"));
        assertFalse(shown.toString(), shown.contains("BT仙侠问道"));
        clickText(a, "BT传奇霸业");
        Intent detail = nextStarted(a);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The developer screen passes the game id to DetailActivity as a String extra, here 8.
        assertEquals("8", detail.getStringExtra("id"));
    }

    @Test
    public void guidePageLoadsItsUrl() {
        String url = server.baseUrl() + "/page/news/5/2";
        DetailWebActivity a = start(DetailWebActivity.class, new Intent().putExtra("url", url));
        assertEquals(url, loaded(a));
        // The web screen's back control is part of its own layout, next to the loaded page.
        assertTrue(texts(a).contains("返回"));
    }

    @Test
    public void cloudDrivePageLoadsTheGamesWebDownload() {
        String url = server.baseUrl() + "/page/pan/5";
        DetailWebWangPanActivity a = start(DetailWebWangPanActivity.class, new Intent()
                .putExtra("url", url).putExtra("game_id", "5").putExtra("game_icon", "x"));
        assertEquals(url, loaded(a));
        assertTrue(texts(a).contains("网盘下载"));
    }
}
