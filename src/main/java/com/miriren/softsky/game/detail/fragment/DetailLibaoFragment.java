/*
 * Lists gift packs for the game whose id comes from the host activity's intent, paging through a
 * stick-header loading base class. The base builds the request through onCreateBuilder and calls
 * onRequest before each load to set the user id and page. It then routes results to the callback
 * made for that builder type. A failed load rolls the page back so the next load-more asks for the
 * same page again.
 */
package com.miriren.softsky.game.detail.fragment;

import android.util.Log;

import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.base.StickHeaderPagerLoadingFragment;
import com.miriren.softsky.find.bean.LiBaoBean;
import com.miriren.softsky.game.adapter.LiBaoGetListAdapter;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.UserManager;

import java.util.List;

public class DetailLibaoFragment extends StickHeaderPagerLoadingFragment<LiBaoBean> {
    private static final String TAG = "DetailLibaoFragment";
    private LiBaoGetListAdapter mLiBaoGetListAdapter;
    private List<LiBaoBean> body;

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        // Relies on the hosting activity's intent carrying an id extra.
        String id = getActivity().getIntent().getStringExtra("id");
        GetBuilder builder = new GetBuilder();
        builder.baseUrl("http://api-gateway.example/v3/");
        builder.method("gift/gl");
        builder.put("status", 0);
        builder.put("order", "asc");
        builder.put("order_column", "id");
        builder.put("commend", 0);
        builder.put("list_rows", 10);
        builder.put("game_id", id);
        return builder;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        // Logged-in users send their uid; everyone else sends an empty uid.
        if (UserManager.getInstance().checkLogin()) {
            String uid = UserManager.getInstance().getUser().getUid();
            builder.put("uid", uid);
        } else {
            builder.put("uid", "");
        }
        // A pull-down restarts at page 1; any other refresh type advances the stored page, so page
        // 2 becomes 3.
        if (RefreshType.REFRESH_TYPE_DOWN == refreshType) {
            builder.put("page", 1);
        } else {
            int page = builder.getInt("page");
            page++;
            builder.put("page", page);
        }
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume: ");
        super.onResume();
    }

    @Override
    protected BaseHolderAdapter<LiBaoBean, ?> onCreateAdapter() {
        mLiBaoGetListAdapter = new LiBaoGetListAdapter(getContext());
        return mLiBaoGetListAdapter;
    }

    @Override
    protected CallBack createCallBackForType(int builderType) {
        return new CallBack<LiBaoBean>() {
            @Override
            public void success(SuccessResponse<List<LiBaoBean>> response, int builderType, RefreshType refreshType) {
                // The page is kept in a field as well as handed to the base list.
                body = response.body();
                setDataList(body);
            }

            @Override
            public void failed(ErrorResponse response) {
                // Undoes the advance made in onRequest but never goes below 1: a failed request
                // for page 3 resets the page to 2, so the next load-more retries 3. A failure on
                // page 1 leaves it at 1.
                int page = getBuilder(builderType).getInt("page");
                if (page > 1) {
                    getBuilder(builderType).put("page", --page);
                }
            }
        };
    }
}
