package com.miriren.softsky.game.fragment;

/**
 * Games of the category whose id comes in the "type" intent extra: the same list as
 * ClassicListFragment, shown by ClassicDetailActivity.
 */
public class ClassicTypeGameListFragment extends ClassicListFragment {
}
