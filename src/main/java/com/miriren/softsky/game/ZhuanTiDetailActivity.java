/*
 * Hosts a ZhuantiDetailFragment inside the base action bar layout and shows the fixed left title
 * "专题详情". It reads no extras from the launching intent.
 */
package com.miriren.softsky.game;

import android.os.Bundle;

import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.game.fragment.ZhuantiDetailFragment;

public class ZhuanTiDetailActivity extends ActionBarFragmentActitity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        addFragment(new ZhuantiDetailFragment());
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("专题详情");
    }
}
