/*
 * Lists games for the vendor named by the activity's "name" extra, using the game-list request
 * with commend set to 1 and paging from page 1. onRequest resets the page to 1 on pull-down and
 * otherwise increments it. onFaild steps the page back, never below 1, so a failed load-more
 * retries the same page, then returns false to the base class.
 */
package com.miriren.softsky.game.detail.fragment;

import com.miriren.softsky.game.base.PagerLoadingGameListFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

public class DetailDevelopersFragment extends PagerLoadingGameListFragment {

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        String key = getActivity().getIntent().getStringExtra("name");
        GetBuilder gameBuilder = new GetBuilder();
        gameBuilder.baseUrl("http://gateway.example/v3/").method(
                "game/l").put("commend", 1).put("vendor_name", key).put("page", 1);
        return gameBuilder;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            builder.put("page",1);
        } else {
            int page =builder.getInt("page")+1;
            builder.put("page", page);
        }
    }

    @Override
    protected boolean onFaild(ErrorResponse response, GetBuilder builder, RefreshType REFRESH_TYPE) {
        if (builder.getInt("page") > 1) {
            int page = builder.getInt("page") - 1;
            builder.put("page", page);
        }
        return false;
    }
}
