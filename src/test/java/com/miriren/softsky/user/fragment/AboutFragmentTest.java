/*
 * Opens the About page from the Mine tab and checks the version text and the site link.
 * Downloads.reset runs both before and after the test, and Downloads.nextStarted returns the next
 * intent started for a given class.
 */
package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.dao.http.download.Downloads;
import com.miriren.softsky.main.activity.WebActivity;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AboutFragmentTest extends AppTestBase {

    @Before
    @After
    public void resetApp() {
        // Marked with both @Before and @After, so the reset runs on both sides of each test.
        Downloads.reset();
    }

    /** Mine → 关于 shows the app's version; the site link opens the web screen. */
    @Test
    public void aboutShowsTheVersionAndOpensTheSite() throws Exception {
        Activity main = launchMain();
        clickText(main, "我的");
        click(main.findViewById(R.id.mine_tabfragment_relative_about));
        // The About row starts a FunctionActivity, and start builds that screen from the intent.
        Activity about = start(FunctionActivity.class, Downloads.nextStarted(FunctionActivity.class));
        assertTrue(texts(about).contains("关于我们"));
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_fragment_text_version)).getText().toString());

        TextView site = (TextView) about.findViewById(R.id.about_fragment_text_www);
        Spanned text = (Spanned) site.getText();
        // Calls the first clickable span's onClick directly instead of tapping the text, so the
        // link's own handler starts the web screen.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(site);
        Intent web = Downloads.nextStarted(WebActivity.class);
        assertEquals("http://www.appportal.example", web.getStringExtra("url"));
    }
}
