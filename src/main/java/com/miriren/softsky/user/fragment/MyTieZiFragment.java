/*
 * Two-page pager, ZhuTiFragment then HuiTieFragment, whose tabs are drawn by a PagerTabScroller.
 * The base class reads pages through getItem and getCount, and the list is only filled in
 * onCreateContentView, so the count is 0 before the view is built.
 */
package com.miriren.softsky.user.fragment;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BasePagerSrollIndicatorFragment;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.ui.custom.PagerTabScroller;

import java.util.ArrayList;
import java.util.List;

public class MyTieZiFragment extends BasePagerSrollIndicatorFragment {
	
	private List<BaseUIFragment> fragments = new ArrayList<>();
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_tab_tiezi, null);
		PagerTabScroller tab = (PagerTabScroller) view.findViewById(R.id.fragment_message_tab);
		ViewPager pager = (ViewPager) view.findViewById(R.id.fragment_message_pager);
		// The pager and indicator are handed to the base class, which drives them from getItem and
		// getCount.
		setViewPager(pager);
		setIndicator(tab);

		// Insertion order fixes the page order: position 0 is ZhuTiFragment and position 1 is
		// HuiTieFragment.
		fragments.add(new ZhuTiFragment());
		fragments.add(new HuiTieFragment());
		return view;
	}

	@Override
	public void onRenew() {

	}

	@Override
	protected void onDataInit() {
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
	
}
