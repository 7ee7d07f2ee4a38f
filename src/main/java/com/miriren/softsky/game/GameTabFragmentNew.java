package com.miriren.softsky.game;

import android.view.LayoutInflater;
import android.view.View;

import com.miriren.softsky.base.BasePagerSrollIndicatorFragment;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.game.fragment.FenleiFragmentNew;
import com.miriren.softsky.game.fragment.JingXuanFragmentNew;
import com.miriren.softsky.game.fragment.XinYouFragmentNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 0 of MainActivity (under its search bar): a tab row over three pages, 精选 (featured games
 * with the ad banner and the quick zones), 分类 (the BT / crack category groups) and 新游 (new
 * games). Each page loads its own data when it is first shown.
 */
public class GameTabFragmentNew extends BasePagerSrollIndicatorFragment {

    private List<BaseUIFragment> fragments = new ArrayList<>();

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = super.onCreateContentView(inflater);
        // Tab order is page order.
        addTextTab("精选", 15, 0xFF484848);
        addTextTab("分类", 15, 0xFF484848);
        addTextTab("新游", 15, 0xFF484848);
        fragments.add(new JingXuanFragmentNew());
        fragments.add(new FenleiFragmentNew());
        fragments.add(new XinYouFragmentNew());
        return view;
    }

    @Override
    protected void onDataInit() {
        // Nothing to load here; the pages load themselves.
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
