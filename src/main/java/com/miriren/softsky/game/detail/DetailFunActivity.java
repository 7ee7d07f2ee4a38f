/*
 * Hosts the game content detail screen: onCreate sets the base content view and adds a
 * DetailTagFragment, and onInitActionBar uses the intent's "key" extra as the left title.
 */
package com.miriren.softsky.game.detail;

import android.os.Bundle;

import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.game.detail.fragment.DetailTagFragment;

/**
 * 游戏内容详情
 * 
 */
public class DetailFunActivity extends ActionBarFragmentActitity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView();
    addFragment(new DetailTagFragment());
  }

  @Override
  public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
    super.onInitActionBar(actionbar);
    // Null if the launching intent has no "key" extra.
    String title = getIntent().getStringExtra("key");
    actionbar.setLeftTitle(title);
  }
}
