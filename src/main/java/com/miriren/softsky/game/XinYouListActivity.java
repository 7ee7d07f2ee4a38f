/*
 * Hosts a XinYouYuGaoFragment inside the base action bar layout and shows the fixed left title
 * "新游预告". It reads no extras from the launching intent.
 */
package com.miriren.softsky.game;

import android.os.Bundle;

import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.game.fragment.XinYouYuGaoFragment;

public class XinYouListActivity extends ActionBarFragmentActitity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        addFragment(new XinYouYuGaoFragment());
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("新游预告");
    }
}
