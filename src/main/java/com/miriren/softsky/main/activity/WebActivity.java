package com.miriren.softsky.main.activity;

import android.text.TextUtils;

import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.base.BaseWebActivity;

/**
 * Opens the "url" extra (ActivityHelper.startWebActivity: banners and ads without a game, the
 * about page link) in a WebView. The bar shows the page's own title once it is known.
 */
public class WebActivity extends BaseWebActivity {

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("返回");
    }

    @Override
    protected void onPageTitle(String title) {
        // A page without <title> reports its address; keep "返回" then.
        if (!TextUtils.isEmpty(title) && !title.startsWith("http") && getWebActionBar() != null) {
            getWebActionBar().setLeftTitle(title);
        }
    }
}
