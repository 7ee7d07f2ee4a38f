/*
 * Refreshable list fragment whose data-init and renew hooks are empty, so it loads nothing.
 */
package com.miriren.softsky.user.fragment;

import com.miriren.softsky.base.ListViewRefreshFragment;

public class MineGiftFragment extends ListViewRefreshFragment {

    @Override
    protected void onDataInit() {

    }

    @Override
    public void onRenew() {

    }


}
