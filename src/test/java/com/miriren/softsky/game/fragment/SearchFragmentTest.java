/*
 * Checks the search screen's history list. Twelve searches and then a repeat of "词5" leave the ten
 * newest words, with the repeat moved to the top rather than listed twice. Clicking a history row
 * fills the box and searches again, which moves that word to the top. "清空" removes the whole
 * history section, and the next search brings it back with a single row. History is always read
 * after back(), which settles the back press that returns from results to the history.
 */
package com.miriren.softsky.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.main.activity.SearchActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SearchFragmentTest extends AppTestBase {

    private static void search(SearchActivity activity, String word) {
        ((EditText) activity.findViewById(R.id.search_activity_edit)).setText(word);
        clickText(activity, "搜索");
    }

    private static void back(SearchActivity activity) {
        activity.onBackPressed();
        Settle.settle();
    }

    private static List<String> history(SearchActivity activity) {
        return texts(activity.findViewById(R.id.fragment_search_history_list));
    }

    /** Search history: newest ten, one row per word, a row searches again; clearing hides it. */
    @Test
    public void historyKeepsTheNewestTenAndClears() {
        SearchActivity activity = start(SearchActivity.class, new Intent().putExtra("type", 1));
        List<String> newest = new ArrayList<String>();
        // newest mirrors the expected order: each word goes to the front, so after the loop it
        // runs from 词12 down to 词1.
        for (int i = 1; i <= 12; i++) {
            search(activity, "词" + i);
            newest.add(0, "词" + i);
        }
        search(activity, "词5");
        newest.remove("词5");
        newest.add(0, "词5");
        back(activity);
        // Twelve distinct words, ten kept: 词5, then 词12 down to 词6, then 词4 and 词3, so 词2 and 词1
        // have fallen off.
        assertEquals(newest.subList(0, 10), history(activity));

        clickText(activity, "词9");
        assertEquals("词9", ((EditText) activity.findViewById(R.id.search_activity_edit)).getText().toString());
        back(activity);
        // Searching 词9 again from its row moves it to the top.
        assertEquals("词9", history(activity).get(0));

        clickText(activity, "清空");
        assertFalse(texts(activity).contains("搜索历史"));
        search(activity, "三国");
        back(activity);
        assertEquals("only the new search", 1, history(activity).size());
        assertTrue(texts(activity).contains("搜索历史"));
    }
}
