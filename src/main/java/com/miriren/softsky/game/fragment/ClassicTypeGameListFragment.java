package com.miriren.softsky.game.fragment;

import com.miriren.softsky.game.base.PagerLoadingGameListFragment;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

/**
 * Games of the category whose id comes in the "type" intent extra.
 */
public class ClassicTypeGameListFragment extends PagerLoadingGameListFragment {
    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        String type = getActivity().getIntent().getStringExtra("type");
        GetBuilder gameBuilder = new GetBuilder();
        gameBuilder.baseUrl("http://api.gateway.example/v3/").method("game/l")
                .put("commend", 1).put("class_id", type).put("page", 1);
        return gameBuilder;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        // Pull-down restarts at page 1; any other refresh asks for the next page.
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            builder.put("page", 1);
        } else {
            builder.put("page", builder.getInt("page") + 1);
        }
    }
}
