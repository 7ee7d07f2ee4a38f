/*
 * Builds this page's requests by type: a banner request and the lmtype 1 game list. Each call
 * creates a new builder that starts at page 1, and GameIndexBaseFragment.onRequest then moves the
 * page on for paging.
 */
package com.miriren.softsky.game.fragment;

import com.miriren.softsky.http.bzhttp.request.GetBuilder;

/**
 * First page of the old game tab (GameTabFragment): the featured games (lmtype 1).
 */
public class JingPinFragment extends GameIndexBaseFragment {

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder gameBuilder = null;
        switch (builderType) {
            case BUILDER_BANNER:
                gameBuilder = new GetBuilder();
                gameBuilder.baseUrl("http://api.gateway.example/v3/")
                        .method("banner/gb")
                        .put("list_rows", "10")
                        .put("page", 1)
                        .put("ad_category", "1");
                break;
            case BUILDER_GAMES:
                gameBuilder = new GetBuilder();
                // page starts at 1; onRequest overwrites it on each pull-down or pull-up.
                gameBuilder.baseUrl("http://api.gateway.example/v3/")
                        .method("game/l")
                        .put("lmtype", "1")
                        .put("commend", 1)
                        .put("page", 1);
                break;
        }
        // Any other builder type returns null.
        return gameBuilder;
    }
}
