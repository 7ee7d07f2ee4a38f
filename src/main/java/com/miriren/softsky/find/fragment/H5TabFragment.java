/*
 * Hosts a ViewPager under a scrolling tab indicator with three H5TabSecondFragment pages, each
 * sorting the same game list by a different column. onCreateContentView inflates the layout, hands
 * the pager and indicator to the base class and fills the page list. getItem and getCount then
 * read from that list.
 */
package com.miriren.softsky.find.fragment;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BasePagerSrollIndicatorFragment;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.ui.custom.PagerTabScroller;

import java.util.ArrayList;
import java.util.List;

public class H5TabFragment extends BasePagerSrollIndicatorFragment {
    private PagerTabScroller mIndicator;
    private List<BaseUIFragment> fragments = new ArrayList<>();

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        final View contentView = inflater.inflate(R.layout.fragment_tab_find_h5, null);
        ViewPager pager = (ViewPager) contentView.findViewById(R.id.find_tab_h5_pager);
        mIndicator = (PagerTabScroller) contentView.findViewById(R.id.find_tab_h5_pager_indicator);
        setViewPager(pager);
        setIndicator(mIndicator);
        // Tab positions map in order: 0 to commend, 1 to ll_retime, 2 to ll_click. getCount stays
        // 0 until this method has filled the list.
        fragments.add(new H5TabSecondFragment("commend"));
        fragments.add(new H5TabSecondFragment("ll_retime"));
        fragments.add(new H5TabSecondFragment("ll_click"));
        return contentView;
    }

    @Override
    protected void onDataInit() {
        // The host fetches nothing itself, so the loading view is turned off at once; each page
        // loads its own data.
        setLoadingView(false);
    }

    @Override
    public BaseUIFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onRenew() {

    }

}
