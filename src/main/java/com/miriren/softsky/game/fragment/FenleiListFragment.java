/*
 * Paged list of games for one category or subcategory, built from a type and a FenLeiBean passed
 * in through getInstance. getBuilderType always returns that type, so each instance uses a single
 * request shape from onCreateBuilder. getData switches the sort column and reloads. onRequest and
 * onFaild keep the "page" parameter in step with refreshes and failures. The callback from
 * createCallBackForType hands results to the list and chooses between hiding the loader, an empty
 * state and a failure indicator.
 */
package com.miriren.softsky.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.miriren.softsky.game.base.PagerLoadingGameListFragment;
import com.miriren.softsky.game.bean.FenLeiBean;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

import java.util.List;

public class FenleiListFragment extends PagerLoadingGameListFragment {

    private FenLeiBean fenLeiBean;

    private int type;
    private int order = 0;

    /**
     * The values go into the arguments bundle, so onCreate can read them back.
     */
    public static FenleiListFragment getInstance(int type, FenLeiBean fenLeiBean) {
        FenleiListFragment fragment = new FenleiListFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putParcelable("FenLeiBean", fenLeiBean);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The type and bean are read before super.onCreate runs.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            fenLeiBean = getArguments().getParcelable("FenLeiBean");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns early when the order is unchanged or the list is still empty. Otherwise it updates
     * order_column on the existing builder: 0 gives "downs", and any other value gives
     * "ll_retime". For example, getData(1) from order 0 with rows showing switches to "ll_retime"
     * and reloads as a pull-down refresh.
     */
    public void getData(int order) {

        if (order == this.order || getAdapter().getCount() <= 0) {
            return;
        }
        this.order = order;

        if (order == 0) {
            getBuilder(type).put("order_column", "downs");
        } else {
            getBuilder(type).put("order_column", "ll_retime");
        }
        request(RefreshType.REFRESH_TYPE_DOWN);
        setLoadingView(true);
    }

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder gameBuilder = new GetBuilder();
        switch (builderType) {
            case 0:
                gameBuilder.baseUrl("http://rtk_gateway.miriren.com/v3/").method("game/l")
                        .put("order", "desc")
                        .put("commend", 1).put("page", 1);
                // order starts at 0, so the first request sorts by "downs" unless getData changed
                // it earlier.
                if (order == 0) {
                    gameBuilder.put("order_column", "downs");
                } else {
                    gameBuilder.put("order_column", "ll_retime");
                }
                gameBuilder.put("class_id", fenLeiBean.ll_idd);
                // second_id is sent only for a positive id, so an id of 0 or below lists the whole
                // class.
                if (fenLeiBean.id > 0) {
                    gameBuilder.put("second_id", fenLeiBean.id);
                }
                break;
            case 1:
                gameBuilder.baseUrl("http://rtk_gateway.miriren.com/v3/").method("game/l")
                        .put("order", "desc")
                        .put("commend", 1).put("page", 1);
                if (order == 0) {
                    gameBuilder.put("order_column", "downs");
                } else {
                    gameBuilder.put("order_column", "ll_retime");
                }
                gameBuilder.put("class_id", fenLeiBean.ll_idd);
                if (fenLeiBean.id > 0) {
                    gameBuilder.put("second_id", fenLeiBean.id);
                }
                break;
            // Any type other than 0 or 1 adds bt_game=1 and filters by class and subcategory only
            // when the id is positive; otherwise it lists all such games.
            default:
                gameBuilder.baseUrl("http://rtk_gateway.miriren.com/v3/").method("game/l")
                        .put("bt_game", 1).put("order", "desc")
                        .put("commend", 1).put("page", 1);
                if (order == 0) {
                    gameBuilder.put("order_column", "downs");
                } else {
                    gameBuilder.put("order_column", "ll_retime");
                }
                if (fenLeiBean.id > 0) {
                    gameBuilder.put("class_id", fenLeiBean.ll_idd);
                    gameBuilder.put("second_id", fenLeiBean.id);
                }
                break;
        }

        return gameBuilder;
    }

    @Override
    public int getBuilderCount(RefreshType refreshType) {

        return super.getBuilderCount(refreshType);
    }

    /**
     * Ignores both parameters, so every request from this instance uses the builder for its own
     * type.
     */
    @Override
    public int getBuilderType(int order, RefreshType refreshType) {

        return type;
    }

    @Override
    protected CallBack createCallBackForType(int builderType) {

        return new CallBack<GameInfoBean>() {

            @Override
            public void success(SuccessResponse<List<GameInfoBean>> response, int builderType, RefreshType REFRESH_TYPE) {

                List<GameInfoBean> body = response.body();
                setList(body);

                // After a pull-down the list jumps back to its first row, which matters when
                // getData re-sorts the list.
                if (REFRESH_TYPE == RefreshType.REFRESH_TYPE_DOWN) {
                    getListView().setSelection(0);
                }
            }

            @Override
            public void failed(ErrorResponse response, RefreshType REFRESH_TYPE) {

                // The page is rolled back first. When rows are already showing, the loader is just
                // hidden and the old rows stay. Otherwise a null or logic error shows the empty
                // state, and any other error shows the failure indicator. Refresh completion is
                // signalled in every case.
                onFaild(response, getBuilder(builderType), REFRESH_TYPE);
                if (getAdapter() != null && getAdapter().getCount() >= 1) {
                    setLoadingView(false);
                } else if (response.type() == OnHttpRequest.Error.nullError || response.type() == OnHttpRequest.Error.logicError) {
                    setNothing("");
                } else {
                    setLoadFaildIndicator(true);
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
        // For example, a failed page 5 becomes 4, so the next load-more requests 5 again; page 1
        // stays at 1.
        if (builder.getInt("page") > 1) {
            int page = builder.getInt("page") - 1;
            builder.put("page", page);
        }
        return false;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            builder.getInt("page");
            builder.put("page", 1);
        } else {
            // A load-more moves one page ahead; for example, page 2 becomes 3.
            int page = builder.getInt("page");
            Log.e("page", "" + page);
            builder.put("page", ++page);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

}
