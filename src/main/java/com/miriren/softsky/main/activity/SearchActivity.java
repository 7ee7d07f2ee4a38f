package com.miriren.softsky.main.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.forum.fragment.SearchTieziFragment;
import com.miriren.softsky.game.fragment.SearchFragment;
import com.miriren.softsky.game.fragment.SearchResultFragment;
import com.miriren.softsky.main.bean.SearchHistory;

/**
 * Search screen with its own search bar. The "type" extra picks what is searched: 1 games (the
 * SearchFragment with hot words and history first, then SearchResultFragment), 2 forum posts
 * (SearchTieziFragment). SearchFragment calls doSearch when a hot word or history row is tapped.
 */
public class SearchActivity extends BaseFragmentActivity {

    public static final int TYPE_GAME = 1;
    public static final int TYPE_TIEZI = 2;

    private static final String TAG_SEARCH = "search";
    private static final String TAG_RESULT = "result";

    private int mType;
    private EditText mEdit;
    private View mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("type", TYPE_GAME);
        setContentView(R.layout.activity_main_search);

        View bar = findViewById(R.id.search_activity_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The window draws under the status bar (BaseFragmentActivity), so the bar moves down.
            bar.setPadding(bar.getPaddingLeft(), bar.getPaddingTop() + AppUtils.getStatusBarHeight(this),
                    bar.getPaddingRight(), bar.getPaddingBottom());
        }
        mContent = findViewById(R.id.search_activity_content);
        mEdit = (EditText) findViewById(R.id.search_activity_edit);
        mEdit.setHint(mType == TYPE_TIEZI ? "搜索想要寻找的帖子" : "搜索你喜欢的游戏");
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    doSearch(mEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_activity_do).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(mEdit.getText().toString());
            }
        });
        findViewById(R.id.search_activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftInput(SearchActivity.this);
                finish();
            }
        });

        mEdit.requestFocus();
        // Restored fragments come back by themselves.
        if (savedInstanceState == null && mType == TYPE_GAME) {
            addFragment(mContent, new SearchFragment(), TAG_SEARCH);
        }
    }

    /**
     * Searches for key: an empty key only shows 请输入关键字. Otherwise the key goes into the bar,
     * game searches are saved in the history, and the result list replaces what is shown.
     */
    public void doSearch(String key) {
        if (AppUtils.emptyStr(key)) {
            makeToastShort("请输入关键字");
            return;
        }
        String word = key.trim();
        AppUtils.hideSoftInput(this);
        mEdit.setText(word);
        mEdit.setSelection(word.length());

        Fragment result = mType == TYPE_TIEZI ? new SearchTieziFragment() : new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("key", word);
        result.setArguments(args);

        if (mType == TYPE_GAME) {
            saveHistory(word);
        }
        // The search page is removed (not just hidden); back brings a new one with the new
        // history.
        Fragment search = findFragmentBytag(TAG_SEARCH);
        if (search != null) {
            getSupportFragmentManager().beginTransaction().remove(search).commit();
        }
        addFragment(mContent, result, TAG_RESULT, true);
    }

    /**
     * Keeps one row per word: an earlier row of the same word is dropped, the new one has the
     * current time (SearchFragment lists the newest ten).
     */
    private void saveHistory(String word) {
        try {
            new Delete().from(SearchHistory.class).where("searchName = ?", word).execute();
            SearchHistory history = new SearchHistory();
            history.setSearchName(word);
            history.setTime(System.currentTimeMillis());
            history.save();
        } catch (Exception e) {
            // The history is a convenience; a failed write does not stop the search.
            e.printStackTrace();
        }
    }

    /**
     * Back leaves the result list for the hot words and history first (games); otherwise it
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        Fragment result = findFragmentBytag(TAG_RESULT);
        if (result != null && mType == TYPE_GAME) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(result);
            ft.add(mContent.getId(), new SearchFragment(), TAG_SEARCH);
            ft.commit();
            mEdit.requestFocus();
            return;
        }
        super.onBackPressed();
    }
}
