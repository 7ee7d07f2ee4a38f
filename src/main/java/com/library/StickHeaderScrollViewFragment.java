package com.library;

import android.widget.ScrollView;

import com.library.scroll.ScrollFragment;

/**
 * A StickHeaderViewPager page whose content is a ScrollView (made by createView).
 */
public abstract class StickHeaderScrollViewFragment extends ScrollFragment<ScrollView> {
}
