/*
 * Supplies the two requests of a game index page. Builder type 1 asks banner/gb for ten entries
 * with ad_category 6. Type 2 asks game/l for page 1 with game_type 3 and commend 1. Any other type
 * yields null.
 */
package com.miriren.softsky.game.fragment;

import com.miriren.softsky.http.bzhttp.request.GetBuilder;

public class WangYouFragment extends GameIndexBaseFragment {

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder gameBuilder = null;
        switch (builderType) {
            case 1:
                gameBuilder = new GetBuilder();
                gameBuilder.baseUrl("http://api.gateway.example/v3/")
                        .method("banner/gb")
                        .put("list_rows", "10")
                        .put("page", 1)
                        .put("ad_category", "6");
                break;
            case 2:
                gameBuilder = new GetBuilder();
                gameBuilder.baseUrl("http://api.gateway.example/v3/")
                        .method("game/l")
                        .put("game_type", "3")
                        .put("commend", 1)
                        .put("page", 1);
                break;
        }
        return gameBuilder;
    }
}
