/*
 * Hosts a ClassicTypeGameListFragment inside the base activity's action bar layout, and shows the
 * "title" string from the launching intent as the bar's left title.
 */
package com.miriren.softsky.game;

import android.os.Bundle;

import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.game.fragment.ClassicTypeGameListFragment;

public class ClassicDetailActivity extends ActionBarFragmentActitity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        addFragment(new ClassicTypeGameListFragment());
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        // getStringExtra returns null when the starter put no "title" extra into the intent.
        String strTitle = getIntent().getStringExtra("title");
        actionbar.setLeftTitle(strTitle);
    }
}
