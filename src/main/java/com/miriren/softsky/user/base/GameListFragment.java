/*
 * Loads a list of games through a GameListDao into a flat list that supports pull-down refresh and
 * pull-up paging. onDataInit creates a Config, lets the subclass's onConfig fill it and return the
 * DAO, adds any stored header, and requests the first page. First-page results replace the
 * adapter's data, while pull-up results append to it. The adapter is built on the first success
 * with the Fun taken from Config. On failure, rows already on screen are kept; otherwise an empty
 * view or a failure indicator is shown.
 */
package com.miriren.softsky.user.base;

import android.view.View;

import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.game.adapter.BaseGameListAdapter;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.user.dao.GameListDao;

import java.util.List;

public abstract class GameListFragment extends ListViewRefreshFragment {
    private GameListDao mGameDao;
    /**
     * Created on the first onDataInit and kept afterwards, so the fun set in onConfig is still
     * there when the adapter is built.
     */
    private Config mConfig;
    private BaseGameListAdapter mAdapter;
    private View header;

    public class Config {
        private BaseGameListAdapter.Fun fun;

        public BaseGameListAdapter.Fun getmFun() {
            return fun;
        }

        public void setmFun(BaseGameListAdapter.Fun fun) {
            this.fun = fun;
        }
    }

    @Override
    public void onRenew() {
        getGameList();
    }

    public void setHeadView(View head) {
        this.header = head;
    }

    @Override
    protected void onDataInit() {
        // The null check keeps the Config the subclass filled in across repeated onDataInit calls.
        if (mConfig == null) {
            mConfig = new Config();
        }
        // This overwrites any DAO given to setGameListDao earlier. A null result makes the request
        // methods do nothing.
        mGameDao = onConfig(mConfig);
        // The header is read only here, so setHeadView must be called before onDataInit.
        if (header != null) {
            addHeaderView(header);
        }
        getGameList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void addToAdaper(List<GameInfoBean> list) {
        if (mAdapter == null) {
            // fun is read only when the adapter is first built, so setting it on Config afterwards
            // does not reach the adapter.
            mAdapter = new BaseGameListAdapter(getActivity(), mConfig.getmFun());
            setAdapter(mAdapter);
        }
        // Appends to the existing rows: with 20 rows shown, a pull-up page of 10 leaves 30.
        mAdapter.addToDatas(list);
    }

    private void updateAdapter(List<GameInfoBean> list) {
        if (mAdapter == null) {
            mAdapter = new BaseGameListAdapter(getActivity(), mConfig.getmFun());
            setAdapter(mAdapter);
        }
        // Replaces all rows: after a pull-down that returns 20 items, exactly those 20 are shown,
        // whatever was there before.
        mAdapter.setDatas(list);
    }

    public void setGameListDao(GameListDao dao) {
        if (dao != null) {
            mGameDao = dao;
        }
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        getGameList();
    }

    /**
     * When mGameDao is null no request is sent, so the refresh state is not ended here.
     */
    private void getGameList() {
        if (mGameDao != null) {
            mGameDao.requestGameList(new OnHttpRequest<List<GameInfoBean>>() {
                @Override
                public void onSuccess(SuccessResponse<List<GameInfoBean>> response) {

                    // A null body keeps the current rows, but the refresh and loading view still
                    // end.
                    if (response.body() != null) {
                        updateAdapter(response.body());
                    }
                    setCompeleteRefresh();
                    setLoadingView(false);
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    // With one or more rows shown, a failure keeps them. On a first load with no
                    // adapter, nullError or logicError shows the empty state, and any other error
                    // type shows the failure indicator.
                    if (mAdapter != null && mAdapter.getCount() >= 1) {
                        setLoadingView(false);
                    } else {
                        if (response.type() == OnHttpRequest.Error.nullError || response.type() == OnHttpRequest.Error.logicError)
                            setNothing("");
                        else
                            setLoadFaildIndicator(true);
                    }
                    // Refresh ends and a toast appears on every failure path. The + "" turns any
                    // msg value, null included, into a String.
                    setCompeleteRefresh();
                    makeToastShort(response.msg() + "");
                }
            });
        }
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();

        if (mGameDao != null) {
            // false means there is no further page to load
            boolean isOk = mGameDao.requestGameListMore(new OnHttpRequest<List<GameInfoBean>>() {
                @Override
                public void onSuccess(SuccessResponse<List<GameInfoBean>> response) {
                    if (response.body() != null) {
                        addToAdaper(response.body());
                    }
                    setCompeleteLoading();
                    setLoadingView(false);
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    // Paging failures never show the empty state. The failure indicator appears
                    // only when there are no rows, and setLoadFaild runs in both cases.
                    if (mAdapter != null && mAdapter.getCount() >= 1) {
                        setLoadingView(false);
                    } else {
                        setLoadFaildIndicator(true);
                    }
                    setLoadFaild();
                    setCompeleteLoading();
                    makeToastShort(response.msg() + "");
                }
            });
            if (!isOk) {
                makeToastShort("已经没有更多数据了");
            }
        }
    }

    /**
     * Called once per onDataInit. A subclass sets fun on the Config here and returns the DAO used
     * for both first-page and paging requests.
     */
    protected abstract GameListDao onConfig(Config config);

}
