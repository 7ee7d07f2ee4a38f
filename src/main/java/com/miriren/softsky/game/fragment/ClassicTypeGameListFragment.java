package com.miriren.softsky.game.fragment;

import com.miriren.softsky.game.base.PagerLoadingGameListFragment;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

/**
 * Both hooks are left empty here, and onCreateBuilder hands back null rather than a builder.
 */
public class ClassicTypeGameListFragment extends PagerLoadingGameListFragment {
    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        return null;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {

    }
}
