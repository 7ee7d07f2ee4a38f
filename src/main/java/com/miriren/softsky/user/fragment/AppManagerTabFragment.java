/*
 * Two-tab pager holding the download manager and the installed-app list. getInstance stores the
 * starting tab in the arguments. onCreate reads that tab and builds the fragment list,
 * onViewCreated adds labels in the same order, and onDataInit selects the starting tab.
 */
package com.miriren.softsky.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.miriren.softsky.base.BasePagerSrollIndicatorFragment;
import com.miriren.softsky.base.BaseUIFragment;

import java.util.ArrayList;
import java.util.List;

public class AppManagerTabFragment extends BasePagerSrollIndicatorFragment {

    /**
     * pos indexes the fragments list: 0 opens downloads and 1 opens installed apps.
     */
    public static Fragment getInstance(int pos) {
        AppManagerTabFragment fragment = new AppManagerTabFragment();
        Bundle b = new Bundle();
        b.putInt("position", pos);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The labels must stay in the same order as the fragments added in onCreate.
        addTextTab("下载管理", 14, 0xFF484848);
        addTextTab("已装应用", 14, 0xFF484848);

    }

    private List<BaseUIFragment> fragments = new ArrayList<>();
    private int mDefaultItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without arguments, mDefaultItem stays 0, which is the downloads tab.
        if (getArguments() != null) {
            mDefaultItem = getArguments().getInt("position");
        }
        super.onCreate(savedInstanceState);
        fragments.add(new DownloadManagerFragment());
        fragments.add(new AppManagerFragment());


    }


    @Override
    public BaseUIFragment getItem(int position) {
        // Valid positions are 0 and 1, the two fragments added in onCreate.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    protected void onDataInit() {

        setLoadingView(false);
        // Runs after the pager exists, so the tab chosen in getInstance can be selected.
        getViewPager().setCurrentItem(mDefaultItem);
    }

    @Override
    public void onRenew() {

    }
}
