/*
 * A paged game list whose builder hook returns null and whose request hook leaves the builder
 * untouched, so it defines no request of its own.
 */
package com.miriren.softsky.game.fragment;

import com.miriren.softsky.base.PagerLoadingWithBuilderFragment;
import com.miriren.softsky.game.base.PagerLoadingGameListFragment;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

public class ToolsFragment extends PagerLoadingGameListFragment {

    @Override
    public GetBuilder onCreateBuilder(int builderType) {


        return null;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, PagerLoadingWithBuilderFragment.RefreshType refreshType) {

    }

}
