/*
 * Gives a sticky-header paged list its game rows. A BaseMitemGameAdapter draws GameInfoBean items,
 * and the callback from createCallBackForType replaces the list with each successful response body
 * through setList.
 */
package com.miriren.softsky.game.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.base.StickHeaderPagerLoadingFragment;
import com.miriren.softsky.game.adapter.BaseMitemGameAdapter;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;

import java.util.List;

public abstract class StickHeaderPagerLoadingGameFragment extends StickHeaderPagerLoadingFragment<GameInfoBean> {

    @Override
    protected BaseHolderAdapter<GameInfoBean, ?> onCreateAdapter() {
        BaseMitemGameAdapter adapter = new BaseMitemGameAdapter(getActivity());
        return adapter;
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        // The adapter can be null here, in which case no refresh happens.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stops the list drawing a divider above its footer views.
        getScrollView().setFooterDividersEnabled(false);
    }


    @Override
    protected CallBack createCallBackForType(int builerType) {
        return new CallBack<GameInfoBean>() {

            @Override
            public void success(SuccessResponse<List<GameInfoBean>> response, int builderType, RefreshType REFRESH_TYPE) {
                // Every builder type gets this same callback, so builerType does not change how
                // results are stored.
                setList(response.body());
            }

            @Override
            public void failed(ErrorResponse response) {
            }

        };
    }
}
