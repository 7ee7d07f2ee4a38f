/*
 * Hosts a tab strip and a ViewPager whose pages are BaseUIFragment children supplied by subclasses
 * through getCount and getItem. onCreateContentView inflates the pager layout and finds both
 * views, then the final onCreateView calls setPagerAdapter. That method builds an adapter on the
 * child fragment manager, links the indicator to the pager and jumps to the tab chosen with
 * setInitTab. On resume, or when the fragment is shown again, the current page gets a visible hint
 * so it can start its own deferred data load.
 */
package com.miriren.softsky.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miriren.softsky.R;
import com.miriren.softsky.ui.custom.PagerTabScroller;

import java.lang.reflect.Field;

public abstract class BasePagerSrollIndicatorFragment extends BaseUIFragment {
  private ViewPager mViewPager;
  private PagerTabScroller mIndicator;
  protected PagerAdapter mAdapter;

  /**
   * Page selected when the adapter is attached; setPagerAdapter reads it once, so setInitTab must
   * be called before onCreateView to have any effect.
   */
  private int mInitTab = 0;

  protected void setInitTab(int tab) {
    this.mInitTab = tab;
  }

  public int getCurrentPosition() {
    return mIndicator.getCurrentPosition();
  }

  public void setIndicatorVisible(int visible) {
    if (mIndicator != null) {
      mIndicator.setVisibility(visible);
    }
  }

  @Override
  protected View onCreateContentView(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.fragment_pager_scroll_base, null);
    mViewPager = (ViewPager) view.findViewById(R.id.pager);
    // Keeps up to three pages on each side of the current one alive, so switching between nearby
    // tabs does not rebuild their fragments.
    mViewPager.setOffscreenPageLimit(3);
    mIndicator = (PagerTabScroller) view.findViewById(R.id.base_pager_indicator);

    return view;
  }

  public PagerTabScroller getIndicator() {
    return mIndicator;
  }

  public int getmInitTab() {
    return mInitTab;
  }

  protected void addTab(View view) {
    if (mIndicator != null) {
      mIndicator.addTab(view);
    }
  }

  protected void addTextTab(String text, int textSize, int textColor) {
    if (mIndicator != null) {
      mIndicator.addTextTab(text, textSize, textColor);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    int currentItem = mViewPager.getCurrentItem();
    // Guards against an empty page set: getItem is only asked for an index below getCount.
    if (getCount() > currentItem) {
      getItem(currentItem).setUserVisibleHint(true);
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      try {
        int currentItem = mViewPager.getCurrentItem();
        // There is no bound check here; any exception from getItem or the pager switches this
        // fragment to its load-failed panel instead of propagating.
        getItem(currentItem).setUserVisibleHint(true);
      } catch (Exception e) {
        setLoadFaildIndicator(true);
      }
    }
  }

  public int getCurrentItem() {
    return mViewPager == null ? 0 : mViewPager.getCurrentItem();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The base onCreateView runs onCreateContentView, which assigns mViewPager and mIndicator, so
    // the adapter can be attached right after it returns.
    View onCreateView = super.onCreateView(inflater, container, savedInstanceState);
    setPagerAdapter();
    return onCreateView;
  }

  public void setViewPager(ViewPager mViewPager) {
    this.mViewPager = mViewPager;
  }

  public void setIndicator(PagerTabScroller mIndicator) {
    this.mIndicator = mIndicator;
  }

  /**
   * Both views must be present, from onCreateContentView or the setters, or this throws
   * IllegalStateException; each call creates a new adapter.
   */
  public void setPagerAdapter() {
    if (mViewPager == null) {
      throw new IllegalStateException("you must called setViewPager() first");
    }
    if (mIndicator == null) {
      throw new IllegalStateException("you must called setIndicator() first");
    }
    mAdapter = new PagerAdapter(getChildFragmentManager());
    mViewPager.setAdapter(mAdapter);
    mIndicator.setViewpager(mViewPager);
    mViewPager.setCurrentItem(mInitTab);
  }

  public void notifyDataSetChanged() {
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Forwards both adapter queries to the enclosing fragment's abstract methods, so subclasses only
   * implement getCount and getItem.
   */
  class PagerAdapter extends FragmentPagerAdapter {
    public PagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return BasePagerSrollIndicatorFragment.this.getItem(position);
    }

    @Override
    public int getCount() {
      return BasePagerSrollIndicatorFragment.this.getCount();
    }
  }

  public abstract int getCount();

  public abstract BaseUIFragment getItem(int position);

  protected ViewPager getViewPager() {
    return mViewPager;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // After detaching, nulls the support Fragment's private mChildFragmentManager field through
    // reflection; if the field is absent or not accessible, the error is rethrown as a
    // RuntimeException.
    try {
      Field childFragmentManager =
          Fragment.class.getDeclaredField("mChildFragmentManager");
      childFragmentManager.setAccessible(true);
      childFragmentManager.set(this, null);
    } catch (NoSuchFieldException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
}
