/*
 * Hosts a TypeBibeiFragment inside the base action bar layout. The bar's left title is the fixed
 * text "装机必备" and is not read from an intent extra.
 */
package com.miriren.softsky.game;

import android.os.Bundle;

import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.game.fragment.TypeBibeiFragment;

public class TypeBibeiActivity extends ActionBarFragmentActitity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        addFragment(new TypeBibeiFragment());
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("装机必备");
    }
}
