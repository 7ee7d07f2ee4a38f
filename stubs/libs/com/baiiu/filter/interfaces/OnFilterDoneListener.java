/*
 * Stand-in for com.baiiu.filter.interfaces.OnFilterDoneListener of baiiu's DropDownMenu library,
 * written for this app: told when a choice was made in one of the drop-down panels.
 */
package com.baiiu.filter.interfaces;

public interface OnFilterDoneListener {

    /** position is the tab whose panel made the choice. */
    void onFilterDone(int position, String positionTitle, String urlValue);
}
