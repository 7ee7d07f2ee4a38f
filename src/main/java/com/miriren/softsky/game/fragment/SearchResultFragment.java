/*
 * Lists games that match a search keyword, one page at a time. The keyword comes from the fragment
 * arguments under key. onRequest moves the page counter forward or back to 1, and onFaild steps it
 * back after a failure, so the next load-more retries the same page.
 */
package com.miriren.softsky.game.fragment;

import com.miriren.softsky.base.PagerLoadingWithBuilderFragment;
import com.miriren.softsky.game.base.PagerLoadingGameListFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

public class SearchResultFragment extends PagerLoadingGameListFragment {

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        // The arguments must hold a key string before the list builds its first request.
        String key = getArguments().getString("key");
        GetBuilder gameBuilder = new GetBuilder();
        gameBuilder.baseUrl("http://api.gateway.example/v3/")
                .method("game/l")
                .put("commend", 1)
                .put("key_word", key)
                .put("page", 1);
        return gameBuilder;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, PagerLoadingWithBuilderFragment.RefreshType refreshType) {
        if (refreshType == PagerLoadingWithBuilderFragment.RefreshType.REFRESH_TYPE_DOWN) {
            builder.put("page", 1);
        } else {
            // Load-more advances from the last page requested. For example, page 3 becomes 4.
            int page = builder.getInt("page");
            page += 1;
            builder.put("page", page);
        }
    }

    @Override
    protected boolean onFaild(ErrorResponse response, GetBuilder builder, PagerLoadingWithBuilderFragment.RefreshType REFRESH_TYPE) {
        // Page 1 is never decremented, so a failed refresh stays on the first page.
        if (builder.getInt("page") > 1) {
            int page = builder.getInt("page");
            page -= 1;
            builder.put("page", page);
        }
        return false;
    }
}
