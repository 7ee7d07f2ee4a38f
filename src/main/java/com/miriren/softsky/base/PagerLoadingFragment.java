/*
 * Loads a paged list through a DataListPageDao into a BaseHolderAdapter. onDataInit builds both
 * from the subclass factories, attaches the optional header and the adapter, and fetches the first
 * page. Pull-down and renew fetch the first page again and replace the adapter's data, while
 * pull-up fetches the next page and appends it. Failures leave the adapter's rows alone and switch
 * to an empty or failed state only when the list has nothing to show.
 */
package com.miriren.softsky.base;

import android.view.View;

import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;

import java.util.List;

public abstract class PagerLoadingFragment<T> extends ListViewRefreshFragment {

    DataListPageDao<T> dao;
    BaseHolderAdapter<T, ?> adapter;

    private View header;

    @Override
    public void onRenew() {
        request();
    }

    @Override
    protected void onDataInit() {
        dao = onCreateDao();
        adapter = onCreateAdapter();

        // The header is only added here, so setHeadView must be called before onDataInit to have
        // any effect.
        if (header != null) addHeaderView(header);
        setAdapter(adapter);

        request();
    }


    public void setHeadView(View head) {this.header = head;}

    @Override
    protected void onPullDown() {
        request();
    }

    private void request() {
        // Relies on dao from onDataInit; a null body leaves the current rows untouched but still
        // ends the refresh.
        dao.firstPage(new OnHttpRequest<List<T>>() {
            @Override
            public void onSuccess(SuccessResponse<List<T>> response) {
                if (response.body() != null) adapter.setDatas(response.body());
                setCompeleteRefresh();
                setLoadingView(false);
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // Existing rows are checked before the error type, so only an empty list reaches
                // the later branches: a null or logic error shows the nothing state, and any other
                // error shows the failed indicator.
                if (adapter !=null && adapter.getCount() >= 1){
                    setLoadingView(false);
                }else if (response.type() == OnHttpRequest.Error.nullError
                        || response.type() == OnHttpRequest.Error.logicError){
                    setNothing("");
                }else {
                    setLoadFaildIndicator(true);
                }
                setCompeleteRefresh();
            }
        });

    }

    @Override
    protected void onPullUp() {
        dao.nextPage(new OnHttpRequest<List<T>>() {
            @Override
            public void onSuccess(SuccessResponse<List<T>> response) {
                if (response.body() != null) adapter.addToDatas(response.body());
                setCompeleteLoading();
                setLoadingView(false);
            }

            @Override
            public void onFailed(ErrorResponse response) {
                if (adapter !=null && adapter.getCount() >= 1){
                    setLoadingView(false);
                }else{
                    setLoadFaildIndicator(true);
                }
                // Unlike a failed first page, a failed next page also marks the swipe layout as
                // failed, whether or not rows exist.
                setLoadFaild();
                setCompeleteLoading();
            }
        });

    }

    protected abstract DataListPageDao<T> onCreateDao();

    protected abstract BaseHolderAdapter<T, ?> onCreateAdapter();


}
