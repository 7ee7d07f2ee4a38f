/*
 * A web screen that keeps all of BaseWebActivity's behavior and only sets the fixed left title
 * "返回" on its action bar.
 */
package com.miriren.softsky.game.detail;

import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.base.BaseWebActivity;

public class DetailWebActivity extends BaseWebActivity {

  @Override
  public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
    super.onInitActionBar(actionbar);
    actionbar.setLeftTitle("返回");
  }

}
