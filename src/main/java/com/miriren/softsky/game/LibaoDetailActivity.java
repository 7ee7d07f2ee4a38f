/*
 * Hosts a LibaoDetailFragment from the find.libao package inside the base action bar layout, and
 * shows the fixed title "礼包详情" at the left of the bar.
 */
package com.miriren.softsky.game;

import android.os.Bundle;

import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.find.libao.LibaoDetailFragment;

public class LibaoDetailActivity extends ActionBarFragmentActitity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        addFragment(new LibaoDetailFragment());
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        // Fixed text; unlike the classic list screens, this activity reads no intent extra for its
        // title.
        actionbar.setLeftTitle("礼包详情");
    }
}
