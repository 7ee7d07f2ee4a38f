package com.miriren.softsky.game.fragment;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BasePagerSrollIndicatorFragment;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.ui.custom.PagerTabScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * The server-opening table (FunctionActivity type 21): two KaifuListFragment tabs, servers that
 * open today (start/ns flag_type 1) and those opening soon (flag_type 2).
 */
public class KaifuTabFragment extends BasePagerSrollIndicatorFragment {

    private List<BaseUIFragment> fragments = new ArrayList<>();

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_kaifu_tab, null);
        PagerTabScroller indicator = (PagerTabScroller) view.findViewById(R.id.kaifu_tab_indicator);
        ViewPager pager = (ViewPager) view.findViewById(R.id.kaifu_tab_pager);
        setViewPager(pager);
        setIndicator(indicator);

        indicator.addTextTab("今日开服", 14, 0xFF484848);
        indicator.addTextTab("即将开服", 14, 0xFF484848);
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
