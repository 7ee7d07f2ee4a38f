/*
 * Stand-in for com.bigkoo.convenientbanner.listener.OnItemClickListener of saiwu-bigkoo's
 * ConvenientBanner library, written for this app: told which banner page was tapped.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    /** position is the index of the tapped page's item in the list given to setPages. */
    void onItemClick(int position);
}
