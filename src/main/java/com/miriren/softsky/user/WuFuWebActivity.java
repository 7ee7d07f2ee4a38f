package com.miriren.softsky.user;

import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.base.BaseWebActivity;

/**
 * The service agreement page that the registration screen opens (its "url" extra).
 */
public class WuFuWebActivity extends BaseWebActivity {

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("用户协议");
    }
}
