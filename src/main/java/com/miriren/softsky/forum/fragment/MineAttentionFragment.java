/*
 * Loads no data: data init only hides the loading view, and renew does nothing.
 */
package com.miriren.softsky.forum.fragment;

import com.miriren.softsky.base.BaseUIFragment;

public class MineAttentionFragment extends BaseUIFragment {
    @Override
    public void onRenew() {

    }

    @Override
    protected void onDataInit() {
        setLoadingView(false);
    }
}
