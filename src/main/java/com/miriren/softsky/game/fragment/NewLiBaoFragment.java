/*
 * Shows a paged gift list for the current user. onCreateBuilder builds the first request with the
 * logged-in uid. On a pull-down, onRequest resets the page and re-reads the uid; on a pull-up it
 * advances the page. The failed callback rolls the page back after a failed pull-up. Every resume
 * after the first one triggers a pull-down, so the list reloads when the screen is returned to.
 */
package com.miriren.softsky.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.base.PagerLoadingWithBuilderFragment;
import com.miriren.softsky.find.bean.LiBaoBean;
import com.miriren.softsky.game.adapter.LiBaoGetListAdapter;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.UserManager;

import java.util.List;

public class NewLiBaoFragment extends PagerLoadingWithBuilderFragment<LiBaoBean> implements View.OnClickListener {

    private LiBaoGetListAdapter liBaoListAdapter;
    private int page;
    private String mUid = "";
    private static final String TAG = "NewLiBaoFragment";
    /**
     * Lets the first onResume skip the pull-down.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This field only sets the starting page in onCreateBuilder. Paging afterwards changes the
        // builder's page, not this field.
        this.page = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        return super.onCreateContentView(inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            super.onPullDown();
        } else {
            isFirst = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder gameBuilder = new GetBuilder();
        // mUid starts empty and changes only when a user is logged in.
        if (UserManager.getInstance().checkLogin()) {
            mUid = UserManager.getInstance().getUser().getUid();
        }
        gameBuilder.baseUrl("http://api.example/v3/")
                .method("gift/gl")
                .put("status", "0")
                .put("order", "desc")
                .put("order_column", "id")
                .put("commend", "0")
                .put("page", page)
                .put("uid", mUid)
                .put("list_rows", "20");
        return gameBuilder;
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();

    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            // Reads the current user on every pull-down, so a login or logout since the builder
            // was made is reflected. With no user, the uid is sent as an empty string.
            if(UserManager.getInstance().getUser()!=null) {
                String uid = UserManager.getInstance().getUser().getUid();
                builder.put("uid",uid);
                builder.put("page", 1);
            }else {
                builder.put("uid", "");
                builder.put("page",1);
            }
        } else {
            // A pull-up advances the builder's page, for example from 2 to 3.
            int page = builder.getInt("page");
            page += 1;
            builder.put("page", page);
        }
    }

    @Override
    protected BaseHolderAdapter<LiBaoBean, ?> onCreateAdapter() {
        liBaoListAdapter = new LiBaoGetListAdapter(getContext());
        return liBaoListAdapter;
    }

    @Override
    protected CallBack createCallBackForType(final int builderType) {
        return new CallBack<LiBaoBean>() {
            @Override
            public void success(SuccessResponse<List<LiBaoBean>> response, int builderType, RefreshType REFRESH_TYPE) {
                setList(response.body());
            }

            @Override
            public void failed(ErrorResponse response, RefreshType REFRESH_TYPE) {
                // Rolls back only a failed pull-up past page 1: if page 4 fails, the page goes
                // back to 3 and the next pull-up asks for 4 again. A failed pull-down leaves the
                // page at 1.
                int page = getBuilder(builderType).getInt("page");
                if (REFRESH_TYPE == RefreshType.REFRESH_TYPE_UP && page > 1) {
                    getBuilder(builderType).put("page", page - 1);
                }
            }
        };
    }

    @Override
    public void onClick(View view) {


    }
}
