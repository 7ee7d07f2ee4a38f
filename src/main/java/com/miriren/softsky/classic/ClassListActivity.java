/*
 * Hosts a single ClassListFragment inside the base action-bar activity. onCreate sets the base
 * content view before adding the fragment, and the action bar's left title is set to "返回".
 */
package com.miriren.softsky.classic;

import android.os.Bundle;

import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;

public class ClassListActivity extends ActionBarFragmentActitity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        addFragment(new ClassListFragment());
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("返回");
    }
}
