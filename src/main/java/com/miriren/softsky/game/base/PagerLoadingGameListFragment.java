/*
 * Supplies the game-list behavior for a paged list screen whose data comes from request builders,
 * with rows drawn by a BaseMitemGameAdapter. Each builder type gets its own callback. A success
 * replaces the list with the response body. A failure goes first to the onFaild hook and, only
 * when that returns false, to the default handling.
 */
package com.miriren.softsky.game.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.base.PagerLoadingWithBuilderFragment;
import com.miriren.softsky.game.adapter.BaseMitemGameAdapter;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

import java.util.List;

public abstract class PagerLoadingGameListFragment extends PagerLoadingWithBuilderFragment<GameInfoBean> {

    @Override
    protected BaseHolderAdapter<GameInfoBean, ?> onCreateAdapter() {
        BaseMitemGameAdapter adapter = new BaseMitemGameAdapter(getActivity());
        return adapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setDivider();
        // Stops the list drawing a divider above its footer views.
        getListView().setFooterDividersEnabled(false);
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        notifyDataSetChanged();
    }

    /**
     * Hook for subclasses: returning true marks the failure as handled and skips all default
     * handling, including setCompeleteRefresh; the default false keeps it.
     */
    protected boolean onFaild(ErrorResponse response, GetBuilder builder, RefreshType REFRESH_TYPE) {
        return false;
    }

    @Override
    protected CallBack createCallBackForType(int builerType) {
        return new CallBack<GameInfoBean>() {

            @Override
            public void success(SuccessResponse<List<GameInfoBean>> response, int builderType, RefreshType REFRESH_TYPE) {
                setList(response.body());
            }

            @Override
            public void failed(ErrorResponse response, RefreshType REFRESH_TYPE) {
                // The callback captures builerType, so the hook receives the builder that made
                // this request.
                if (!onFaild(response, getBuilder(builerType), REFRESH_TYPE)) {
                    // With rows already shown, the error only hides the loading view; e.g. a
                    // failed load over 20 shown rows leaves those 20 rows in place.
                    if (getAdapter() != null && getAdapter().getCount() >= 1) {
                        setLoadingView(false);
                    } else {
                        // With no rows, code 40004 shows the empty view with blank text, and any
                        // other code shows the failure indicator.
                        if (response.code() == 40004) {
                            setNothing("");
                        } else {
                            setLoadFaildIndicator(true);
                        }
                    }
                    // Runs after whichever branch above was taken.
                    setCompeleteRefresh();
                }

            }

        };
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
