/*
 * Adds a horizontally scrolling header to the game index list and fills it from trailer/nl each
 * time the fragment becomes visible. The header view and its adapter are created once in
 * onViewCreated and kept in fields. The request callbacks then swap the header data and add or
 * remove the header from the list. A logged-in user's uid is sent with the header request. The
 * banner and game list requests come from onCreateBuilder, and its "more" link opens the trailer
 * list screen.
 */
package com.miriren.softsky.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.game.adapter.HorizontalStyle2Adapter;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.UserBean;

import java.util.List;

public class XinYouFragment extends GameIndexBaseFragment {
    private HorizontalStyle2Adapter mHeaderAdapter;
    private View mHeader;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated without a parent so it can be handed to the list as a header view.
        mHeader = getLayoutInflater(savedInstanceState).inflate(R.layout.listitem_game_linear_scroll_style2, null);
        RecyclerView recyclerView = (RecyclerView) mHeader.findViewById(R.id.item_game_scroll_style2_horizontal);
        // A horizontal layout lets the header scroll sideways, separate from the vertical list.
        LinearLayoutManager lManager = new LinearLayoutManager(getActivity());
        lManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(lManager);
        mHeaderAdapter = new HorizontalStyle2Adapter(getActivity());
        recyclerView.setAdapter(mHeaderAdapter);
        // Added before any data loads, so the header sits in the list from the start with an empty
        // adapter.
        getScrollView().addHeaderView(mHeader);
        getScrollView().setHeaderDividersEnabled(false);
        mHeader.findViewById(R.id.header_main_xinyou_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.startXinyouYugaoList(getActivity());
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Refreshes the header on every visibility, not only the first.
        requestHeader();
    }

    private void requestHeader() {
        GetBuilder builder = new GetBuilder().baseUrl("http://api.gateway.example/v3/")
                .method("trailer/nl")
                .put("list_rows", 20)
                .put("page", 1);
        // Requests without a logged-in user omit uid entirely.
        if (UserManager.getInstance().checkLogin()) {
            UserBean user = UserManager.getInstance().getUser();
            String www_uid = user.getWww_uid();
            builder.put("uid", www_uid);
        }
        BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<GameInfoBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<GameInfoBean>> response) {
                mHeaderAdapter.setDatas(response.body());
                // GONE marks a header removed by an earlier failure. Re-adding only in that case
                // avoids adding the same header twice.
                if (mHeader.getVisibility() == View.GONE) {
                    mHeader.setVisibility(View.VISIBLE);
                    getScrollView().addHeaderView(mHeader);
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // On failure the header is hidden and removed from the list. A later success
                // adds it back.
                mHeader.setVisibility(View.GONE);
                getScrollView().removeHeaderView(mHeader);
            }
        });
    }

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        // Type 1 is the banner request and type 2 the game list. Any other type returns null.
        GetBuilder gameBuilder = null;
        switch (builderType) {
            case 1:
                gameBuilder = new GetBuilder();
                gameBuilder.baseUrl("http://api.gateway.example/v3/")
                        .method("banner/gb")
                        .put("list_rows", "10")
                        .put("page", 1)
                        .put("ad_category", "99");
                break;
            case 2:
                gameBuilder = new GetBuilder();
                gameBuilder.baseUrl("http://api.gateway.example/v3/")
                        .method("game/l")
                        .put("order", "desc")
                        .put("commend", 1)
                        .put("page", 1);
                break;
        }
        return gameBuilder;
    }
}
