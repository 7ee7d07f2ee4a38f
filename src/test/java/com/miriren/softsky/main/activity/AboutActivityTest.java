/*
 * Drives AboutActivity through AppTestBase's start, clickText and nextStarted helpers: each tap is
 * checked by the intent the activity started next, and the last tap must finish the activity.
 */
package com.miriren.softsky.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.miriren.softsky.AppTestBase;

import org.junit.Test;

/** AboutActivity started by its intent (hotline, website). */
public class AboutActivityTest extends AppTestBase {

    @Test
    public void callTheHotlineAndVisitTheWebsite() {
        AboutActivity a = start(AboutActivity.class, null);
        assertTrue(texts(a).toString(), texts(a).contains("软天空1.0"));

        // The started intent is read right after each tap, so each intent is matched to the tap
        // that made it.
        clickText(a, "客服电话");
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        clickText(a, "官方网站");
        Intent site = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.appportal.example", site.getDataString());

        clickText(a, "关于我们");
        assertTrue(a.isFinishing());
    }
}
