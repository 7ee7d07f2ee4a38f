/*
 * Builds a two-page tab screen for the server-opening lists. The superclass's content view is
 * created first, then two tabs with the same text size and colour are added and one list fragment
 * is made for each. The pager reads its pages through getItem and getCount, so the tabs and the
 * fragments must be added in the same order.
 */
package com.miriren.softsky.game.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.miriren.softsky.base.BasePagerSrollIndicatorFragment;
import com.miriren.softsky.base.BaseUIFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The server-opening table (FunctionActivity type 21): two KaifuListFragment tabs, servers that
 * open today (start/ns flag_type 1) and those opening soon (flag_type 2).
 */
public class KaifuTabFragment extends BasePagerSrollIndicatorFragment {

    /**
     * Holds the page fragments by tab position. It is filled in onCreateContentView, so getCount
     * is 0 before that runs.
     */
    private List<BaseUIFragment> fragments = new ArrayList<>();

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = super.onCreateContentView(inflater);
        addTextTab("今日开服", 14, 0xFF484848);
        addTextTab("即将开服", 14, 0xFF484848);
        // Added in tab order, so getItem(0) belongs to the first tab and getItem(1) to the second.
        fragments.add(KaifuListFragment.getInstance(KaifuListFragment.TODAY));
        fragments.add(KaifuListFragment.getInstance(KaifuListFragment.WILL));
        return view;
    }

    @Override
    protected void onDataInit() {
        setLoadingView(false);
    }

    @Override
    public void onRenew() {
    }

    @Override
    public BaseUIFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
