/*
 * Tests SearchActivity as the game search: MainActivity's search bar opens it with type 1. The
 * page shows the server's hot words, runs a search into SearchResultFragment, and keeps searched
 * words in a history, where they also lead the hot words. JobHelp supplies the main launch, the
 * fragment lookup and the rows of the result list. After each test, resetMain clears
 * MainActivity's static state so the next launch is fresh. A blank keyword only shows a toast.
 */
package com.miriren.softsky.main.activity;

import static com.miriren.softsky.rank.JobHelp.fragment;
import static com.miriren.softsky.rank.JobHelp.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.game.fragment.SearchResultFragment;
import com.miriren.softsky.rank.JobHelp;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class SearchActivityTest extends AppTestBase {
    @After
    public void forgetMain() throws Exception {
        // Runs after every test, even a failing one, so MainActivity's static fragments never
        // carry over.
        JobHelp.resetMain();
    }


    /** Hot words (the switch asks again), a search's results, the word kept in the history. */
    @Test
    public void searchShowsHotWordsResultsAndHistory() throws Exception {
        Activity main = JobHelp.launchMain();
        click(main.findViewById(R.id.search_action_layout));
        Intent intent = nextStarted(main);
        // The search bar asks for type 1, the game search.
        assertEquals(1, intent.getIntExtra("type", 0));
        SearchActivity search = start(SearchActivity.class, intent);
        List<String> texts = texts(search);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("热门搜索", "传奇", "三国", "部落")));
        // At most ten hot words are shown, so a word further down the server's list stays off
        // screen.
        assertFalse("ten hot words", texts.contains("卡牌"));
        assertFalse("no history yet", texts.contains("搜索历史"));

        ((EditText) search.findViewById(R.id.search_activity_edit)).setText("三国");
        clickText(search, "搜索");
        // Exactly these two titles match the keyword, in this order.
        assertEquals(Arrays.asList("BT卡牌三国", "三国破解版"),
                rows(fragment(search, SearchResultFragment.class), R.id.item_game_normal_title));

        // Going back from the results returns to the hot words and the history, which now holds
        // the word just searched.
        search.onBackPressed();
        Settle.settle();
        assertEquals(Arrays.asList("三国"), texts(search.findViewById(R.id.fragment_search_history_list)));
        assertEquals("searched words lead", "三国", texts(search.findViewById(R.id.fragment_search_hotkey_list)).get(0));
        // Puts a new word at the head of the server's hot list; the switch must ask the server
        // again for the word to show.
        JobHelp.<String>list(server, "hotWords").add(0, "新词");
        clickText(search, "换一批");
        assertTrue(texts(search.findViewById(R.id.fragment_search_hotkey_list)).contains("新词"));
    }

    /** An empty key only asks for a keyword. */
    @Test
    public void emptyKeyAsksForAKeyword() {
        Intent intent = new Intent().putExtra("type", 1);
        SearchActivity search = start(SearchActivity.class, intent);
        ((EditText) search.findViewById(R.id.search_activity_edit)).setText("  ");
        clickText(search, "搜索");
        assertEquals("请输入关键字", lastToast());
        // A blank key adds no result fragment.
        assertNull(fragment(search, SearchResultFragment.class));
    }
}
