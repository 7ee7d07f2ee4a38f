package com.miriren.softsky.game.fragment;

import com.miriren.softsky.game.base.StickHeaderPagerLoadingGameFragment;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

/**
 * Page of the old game tab (GameTabFragment's sticky-header pager): a paged game list. Subclasses
 * give the builders: type 2 is the game list that this base loads (type 1, a banner request, is
 * not loaded here). Pull-down reloads page 1, pull-up asks for the next page.
 */
public abstract class GameIndexBaseFragment extends StickHeaderPagerLoadingGameFragment {

    public static final int BUILDER_BANNER = 1;
    public static final int BUILDER_GAMES = 2;

    @Override
    public int getBuilderType(int order, RefreshType refreshType) {
        return BUILDER_GAMES;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            builder.put("page", 1);
        } else {
            builder.put("page", builder.getInt("page") + 1);
        }
    }
}
