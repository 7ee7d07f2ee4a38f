package com.miriren.softsky.forum.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.miriren.softsky.forum.input.FaceListFragment;
import com.miriren.softsky.forum.input.FaceUtils;

/**
 * Pages of the emoji panel: one FaceListFragment (a grid of FaceSelectAdapter) per page of
 * FACES_PER_PAGE faces from FaceUtils, the page number passed in the "page" argument.
 */
public class FacePagerAdapter extends FragmentPagerAdapter {

    /** Must match the page size FaceListFragment reads its faces with. */
    private static final int FACES_PER_PAGE = 21;

    private final int mPages;

    public FacePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mPages = FaceUtils.getInstance(context).getPages(FACES_PER_PAGE);
    }

    @Override
    public Fragment getItem(int position) {
        FaceListFragment fragment = new FaceListFragment();
        Bundle args = new Bundle();
        args.putInt("page", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return mPages;
    }
}
