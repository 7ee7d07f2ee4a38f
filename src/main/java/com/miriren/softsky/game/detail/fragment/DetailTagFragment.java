/*
 * Lists games matching a keyword read from the hosting activity's "key" intent extra, fetched page
 * by page from a game-list endpoint. The request starts at page 1, and the overrides below keep
 * the "page" parameter stored in the builder in step with pull-down refreshes, load-more requests
 * and failures.
 */
package com.miriren.softsky.game.detail.fragment;

import com.miriren.softsky.game.base.PagerLoadingGameListFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

public class DetailTagFragment extends PagerLoadingGameListFragment {
    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        // 获取传递过来的key_word
        String key = getActivity().getIntent().getStringExtra("key");

        GetBuilder  gameBuilder = new GetBuilder();

        gameBuilder.baseUrl("http://rtk_gateway.miriren.com/v3/").method("game/l")
                .put("commend",1).put("key_word",key).put("page",1);

        return gameBuilder;
    }


    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN){
            builder.put("page",1);
        }
        else {
            // A load-more moves one page ahead; for example, page 3 becomes 4.
            int page = builder.getInt("page");
            builder.put("page", ++page);
        }

    }

    @Override
    protected boolean onFaild(ErrorResponse response, GetBuilder builder, RefreshType REFRESH_TYPE) {
        // Only pages above 1 are rolled back, so a failed first page stays at 1. A failed page 4
        // resets to 3, so the next load-more asks for 4 again. The method returns false in every
        // case.
        if (builder.getInt("page") > 1) {
            int page = builder.getInt("page") - 1;
            builder.put("page", page);
        }
        return false;
    }
}
