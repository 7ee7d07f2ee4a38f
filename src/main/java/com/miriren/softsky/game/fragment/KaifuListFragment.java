/*
 * Shows one paged game list, filtered by the type argument given to getInstance. onCreate reads
 * that type from the arguments, and getBuilderType returns it for every request, so
 * onCreateBuilder adds flag_type 1 for TODAY, 2 for WILL and no filter for anything else.
 * onRequest and onFaild keep the page number in step with pull-down and pull-up. The callback
 * fills the list, or on failure shows an empty view or a failure indicator.
 */
package com.miriren.softsky.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.base.PagerLoadingWithBuilderFragment;
import com.miriren.softsky.game.adapter.BaseMitemGameAdapter;
import com.miriren.softsky.game.base.PagerLoadingGameListFragment;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

import java.util.List;

/**
 * 开服表
 */
public class KaifuListFragment extends PagerLoadingGameListFragment {
    /**
     * Defaults to 0, which is TODAY, when the fragment is created without arguments.
     */
    private int type;
    public static final int TODAY = 0;
    public static final int WILL = 1;
    public static final int AlreadyOpen = 2;
    private static final String TAG = "KaifuListFragment";

    public static KaifuListFragment getInstance(int type) {
        KaifuListFragment fragment = new KaifuListFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected BaseHolderAdapter<GameInfoBean, ?> onCreateAdapter() {
        BaseMitemGameAdapter adapter = new BaseMitemGameAdapter(getActivity(), 1);
        return adapter;
    }

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder gameBuilder = new GetBuilder();
        gameBuilder.baseUrl("http://api.example/v3/")
                .method("start/ns");
        // Each page asks for 20 rows.
        gameBuilder.put("page", 1);
        gameBuilder.put("list_rows",20);
        switch (builderType) {
            case TODAY:
                gameBuilder.put("flag_type",1);
                break;
            case WILL:
                gameBuilder.put("flag_type",2);
                break;
            // AlreadyOpen and any other value send no flag_type.
            default:
                break;
        }
        return gameBuilder;
    }

    @Override
    public int getBuilderType(int order, PagerLoadingWithBuilderFragment.RefreshType refreshType) {
        return type;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    protected CallBack createCallBackForType(int builderType) {
        return new CallBack<GameInfoBean>() {
            @Override
            public void success(SuccessResponse<List<GameInfoBean>> response, int builderType, RefreshType REFRESH_TYPE) {
                // The body is passed to setList exactly as received, even if it is null.
                List<GameInfoBean> body = response.body();
                setList(body);
            }

            @Override
            public void failed(ErrorResponse response, RefreshType REFRESH_TYPE) {
                Log.e(TAG, "failed: " );
                // Rolls back the page first. If the list is still empty, a null or logic error
                // shows the nothing view and any other error shows the failure indicator. If items
                // are already listed, only the loading view is hidden. The refresh is completed in
                // every case.
                KaifuListFragment.this.onFaild(response, getBuilder(builderType), REFRESH_TYPE);
                if(getAdapter()==null||getAdapter().getCount()<1) {
                    Log.e(TAG, "failed: "+ REFRESH_TYPE);
                    if (response.type() == OnHttpRequest.Error.nullError || response.type() == OnHttpRequest.Error.logicError) {
                        setNothing("");
                    } else {
                        setLoadFaildIndicator(true);
                    }
                }else {
                    setLoadingView(false);
                }
                setCompeleteRefresh();
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingView(true);
    }

    @Override
    protected boolean onFaild(ErrorResponse response, GetBuilder builder, RefreshType REFRESH_TYPE) {
        // Undoes onRequest's increment after a failed load: if page 4 fails, the next pull-up
        // requests 4 again. Page 1 is never lowered.
        if (builder.getInt("page")>1) {
            int page = builder.getInt("page")-1;
            builder.put("page",page);
        }
        return false;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        // A pull-down restarts at page 1. Any other refresh type adds one, for example from 1 to
        // 2.
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            builder.put("page", 1);
        } else {
            int page = builder.getInt("page");
            page += 1;
            builder.put("page", page);
        }
    }
}
