/*
 * Stand-in for com.baiiu.filter.adapter.MenuAdapter of baiiu's DropDownMenu library, written for
 * this app: gives DropDownMenu its tabs and the panel each tab opens.
 */
package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {

    /** Number of tabs. */
    int getMenuCount();

    /** Title of the tab at position, shown until setPositionIndicatorText changes it. */
    String getMenuTitle(int position);

    /** Pixels left free below the panel of the tab at position. */
    int getBottomMargin(int position);

    /** The panel that the tab at position opens; parentContainer is the frame the panels live in. */
    View getView(int position, FrameLayout parentContainer);
}
