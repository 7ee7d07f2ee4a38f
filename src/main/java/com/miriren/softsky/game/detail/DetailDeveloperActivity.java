/*
 * Hosts the developer info screen: onCreate sets the base content view and adds a
 * DetailDevelopersFragment, and onInitActionBar takes the action bar's left title from the
 * intent's "name" extra.
 */
package com.miriren.softsky.game.detail;

import android.os.Bundle;

import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.game.detail.fragment.DetailDevelopersFragment;

/**
 * 开发商信息
 * 
 */
public class DetailDeveloperActivity extends ActionBarFragmentActitity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView();
    addFragment(new DetailDevelopersFragment());
  }

  @Override
  public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
    super.onInitActionBar(actionbar);
    // Null when the launching intent has no "name" extra; it is passed on unchecked.
    String title = getIntent().getStringExtra("name");
    actionbar.setLeftTitle(title);
  }
}
