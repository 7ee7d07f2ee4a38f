/*
 * Subclasses the paged game-list base without supplying a request: onCreateBuilder returns null
 * and onRequest leaves the builder untouched.
 */
package com.miriren.softsky.game.fragment;

import com.miriren.softsky.game.base.PagerLoadingGameListFragment;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

public class ZuiXinFragment extends PagerLoadingGameListFragment {

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        return null;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {

    }
}
