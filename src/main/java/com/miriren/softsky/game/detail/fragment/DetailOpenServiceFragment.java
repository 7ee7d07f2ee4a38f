/*
 * Lists server openings for the game id taken from the host activity's intent, twenty rows per
 * page, with the same paging rules as the gift list: a pull-down resets to page 1, other loads
 * advance the page, and failures step it back.
 */
package com.miriren.softsky.game.detail.fragment;

import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.base.StickHeaderPagerLoadingFragment;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.game.detail.adapter.DetailLiBaoOpenServiceAdapter;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

import java.util.List;

public class DetailOpenServiceFragment extends StickHeaderPagerLoadingFragment<GameInfoBean> {


    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        String id = getActivity().getIntent().getStringExtra("id");
        // flag_type 0 and list_rows 20 stay fixed; only page changes after creation.
        GetBuilder builder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("start/ns")
                .put("game_id", id)
                .put("flag_type", 0)
                .put("list_rows", 20)
                .put("page", 1);
        return builder;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        // A pull-down restarts at 1; a load-more turns page 1 into 2.
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            builder.put("page", 1);
        } else {
            int page = builder.getInt("page");
            page++;
            builder.put("page", page);
        }
    }

    @Override
    protected BaseHolderAdapter<GameInfoBean, ?> onCreateAdapter() {
        return new DetailLiBaoOpenServiceAdapter(getContext());
    }

    @Override
    protected CallBack createCallBackForType(int builderType) {
        return new CallBack<GameInfoBean>() {
            @Override
            public void success(SuccessResponse<List<GameInfoBean>> response, int builderType, RefreshType refreshType) {
                setDataList(response.body());
            }

            @Override
            public void failed(ErrorResponse response) {
                // Steps the page back after a failed load, say from 2 to 1, so the next load-more
                // asks for the same page; page 1 is left alone.
                int page = getBuilder(builderType).getInt("page");
                if (page > 1) {
                    getBuilder(builderType).put("page", --page);
                }
            }
        };
    }
}
