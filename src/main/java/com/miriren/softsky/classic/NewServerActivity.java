/*
 * Activity for the server-opening list: it sets the base layout, adds a NewReleaseFragment as its
 * content and puts a left title on the action bar.
 */
package com.miriren.softsky.classic;

import android.os.Bundle;

import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;

/**
 * 开服表
 */
public class NewServerActivity extends ActionBarFragmentActitity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        addFragment(new NewReleaseFragment());
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("开服表");
    }
}
