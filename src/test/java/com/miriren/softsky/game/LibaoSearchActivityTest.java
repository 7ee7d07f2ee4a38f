/*
 * Searches gifts by keyword on LibaoSearchActivity and opens a result, or refuses an empty
 * keyword. search types the key into the search box and clicks the search button. Account state is
 * reset before and after each test so that no login leaks between tests.
 */
package com.miriren.softsky.game;

import static com.miriren.softsky.user.AccountTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.user.AccountTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** Gift search: LibaoSearchActivity started by its intent (legacy app_inter libaosearch). */
public class LibaoSearchActivityTest extends AppTestBase {

    @Before
    @After
    public void resetAccount() {
        AccountTestSupport.reset();
    }

    private static void search(LibaoSearchActivity a, String key) {
        ((EditText) a.findViewById(R.id.activity_search_edit)).setText(key);
        click(a.findViewById(R.id.activity_search_action_do));
    }

    @Test
    public void searchGiftsByKeywordAndOpenOne() {
        LibaoSearchActivity a = start(LibaoSearchActivity.class, null);
        search(a, "传奇");
        View list = a.findViewById(R.id.fragment_listview);
        // Only the result list's texts are read: both 传奇 gifts are shown and a gift without the
        // keyword is not.
        List<String> rows = texts(list);
        assertTrue(rows.toString(), rows.contains("BT传奇盛世新手礼包") && rows.contains("BT传奇盛世VIP礼包"));
        assertFalse(rows.toString(), rows.contains("问道新手卡"));

        click(row(list, "BT传奇盛世VIP礼包"));
        Intent detail = nextStarted(a);
        assertEquals(LibaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked row opens LibaoDetailActivity with that gift's id, "2", as a string extra.
        assertEquals("2", detail.getStringExtra("id"));
    }

    @Test
    public void emptyKeywordOnlyAsksForOne() {
        LibaoSearchActivity a = start(LibaoSearchActivity.class, null);
        search(a, "");
        assertEquals("请输入关键字", lastToast());
        // An empty key only raises a toast, and no result list view is created at all.
        assertNull(a.findViewById(R.id.fragment_listview));
    }
}
