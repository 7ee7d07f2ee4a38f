/*
 * Provides a search screen for Libao: the search button and the keyboard's search action both read
 * the text field and call doSearch. doSearch rejects an empty key with a toast. Otherwise it hides
 * the keyboard, hides the fragment tagged TAG_Search, and adds a LibaoSearchResultFragment for
 * that key into the content view under TAG_Result.
 */
package com.miriren.softsky.game;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.find.libao.LibaoSearchResultFragment;

public class LibaoSearchActivity extends BaseFragmentActivity {

    private View mContentView;
    private EditText mEdit;

    /**
     * Fragment tags passed to hideFragmentByTag and addFragment; the search and result fragments
     * are looked up by these names.
     */
    private String TAG_Search = "search";
    private String TAG_Result = "result";
    private boolean search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViewById(R.id.activity_search_action_do).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = mEdit.getText().toString();
                doSearch(key);
            }
        });
        findViewById(R.id.activity_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mContentView = findViewById(R.id.activity_search_content);
        mEdit = (EditText) findViewById(R.id.activity_search_edit);
        mEdit.setHint("礼包搜索...");
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed by returning true. Other editor actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String key = mEdit.getText().toString();
                    doSearch(key);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The key is also written back into mEdit, so a search started with text other than the
     * field's shows that text in the box.
     */
    public void doSearch(String key) {
        if (AppUtils.emptyStr(key)) {
            makeToastShort("请输入关键字");
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                View view = getCurrentFocus();
                // Uses the currently focused view's window token to dismiss the keyboard.
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
            search = false;
            mEdit.setText(key);
            // The key reaches the result fragment as the "key" argument. Each search builds a new
            // fragment and adds it under the same TAG_Result.
            LibaoSearchResultFragment search = new LibaoSearchResultFragment();
            Bundle args = new Bundle();
            args.putString("key", key);
            search.setArguments(args);
            // Hide and add use separate animation pairs: left_in/left_out for the hidden search
            // fragment and right_in/right_out for the result.
            hideFragmentByTag(TAG_Search, R.anim.left_in, R.anim.left_out);
            addFragment(mContentView, search, TAG_Result, true, R.anim.right_in, R.anim.right_out);
        }
    }
}
