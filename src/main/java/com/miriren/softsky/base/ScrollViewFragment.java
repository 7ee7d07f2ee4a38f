/*
 * Adds to ListViewFragment a required getScrollView for subclasses to supply.
 */
package com.miriren.softsky.base;

import android.view.View;

public abstract class ScrollViewFragment extends ListViewFragment {

    public abstract View getScrollView();

}
