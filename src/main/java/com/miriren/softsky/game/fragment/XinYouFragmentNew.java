/*
 * Pages through game/l sorted by ll_retime in descending order, starting at page 1. onRequest
 * resets to page 1 on a pull-down refresh and otherwise advances one page. onFaild steps back one
 * page after a failed load, so the next attempt repeats that page.
 */
package com.miriren.softsky.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.miriren.softsky.base.PagerLoadingWithBuilderFragment;
import com.miriren.softsky.game.base.PagerLoadingGameListFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

public class XinYouFragmentNew extends PagerLoadingGameListFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the loading view as soon as the view exists, before the first request returns.
        setLoadingView(true);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder gameBuilder = new GetBuilder();
        gameBuilder.baseUrl("http://api.gateway.example/v3/")
                .method("game/l")
                .put("order", "desc")
                .put("order_column", "ll_retime")
                .put("commend", 1)
                .put("page", 1);
        return gameBuilder;
    }

    @Override
    protected boolean onFaild(ErrorResponse response, GetBuilder builder, PagerLoadingWithBuilderFragment.RefreshType REFRESH_TYPE) {
        // The guard keeps the page at 1 or above. For example, a failure on page 4 sets it back to
        // 3.
        if (builder.getInt("page") > 1) {
            int page = builder.getInt("page");
            page -= 1;
            builder.put("page", page);
        }
        return false;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, PagerLoadingWithBuilderFragment.RefreshType refreshType) {
        if (refreshType == PagerLoadingWithBuilderFragment.RefreshType.REFRESH_TYPE_DOWN) {
            builder.getInt("page");
            builder.put("page", 1);
        } else {
            // Load-more increments from the current page. For example, page 2 becomes 3.
            int page = builder.getInt("page");
            Log.e("page", page + "");
            page += 1;
            builder.put("page", page);
        }
    }
}
