/*
 * A ListViewFragment whose own data-init and renew hooks do nothing.
 */
package com.miriren.softsky.find.fragment;

import com.miriren.softsky.base.ListViewFragment;

public class ActiviteUserFragment extends ListViewFragment{
    @Override
    protected void onDataInit() {

    }

    @Override
    public void onRenew() {

    }
}
