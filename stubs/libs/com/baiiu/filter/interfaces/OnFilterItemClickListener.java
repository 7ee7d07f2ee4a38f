/*
 * Stand-in for com.baiiu.filter.interfaces.OnFilterItemClickListener of baiiu's DropDownMenu
 * library, written for this app: told which item of a filter list was picked.
 */
package com.baiiu.filter.interfaces;

public interface OnFilterItemClickListener<DATA> {

    void onItemClick(DATA item);
}
