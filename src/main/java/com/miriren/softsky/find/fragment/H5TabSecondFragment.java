/*
 * Loads H5GameBean rows from a gateway endpoint into a pull-to-refresh list, sorted descending by
 * the given column, 20 rows per page. onDataInit and pull-down reset page to 1, pull-up increments
 * it, and all three go through getH5Data. The callback builds a fresh adapter for page 1 and
 * appends for any later page. After a failure the counter steps back, so the next pull-up asks for
 * the same page again.
 */
package com.miriren.softsky.find.fragment;

import android.os.Bundle;

import com.activeandroid.util.Log;
import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.find.adapter.H5GameListAdapter;
import com.miriren.softsky.find.bean.H5GameBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

import java.util.List;

public class H5TabSecondFragment extends ListViewRefreshFragment {
    private H5GameListAdapter h5GameListAdapter;
    private String order_column;
    /**
     * This is the 1-based page last requested. The callback reads this field when the response
     * arrives, not the value that was sent.
     */
    private int page;


    /**
     * This no-argument constructor lets the framework recreate the fragment. The sort column then
     * comes from the arguments Bundle.
     */
    public H5TabSecondFragment() {
    }

    public H5TabSecondFragment(String order_column) {
        this.order_column = order_column;
        // Kept in the arguments too, so a fragment the system recreates sorts by the same column.
        Bundle args = new Bundle();
        args.putString("order_column", order_column);
        setArguments(args);
    }

    @Override
    protected void onDataInit() {
        // Re-read from the arguments so a recreated instance keeps its column. This needs
        // arguments set, as the one-argument constructor does.
        order_column = getArguments().getString("order_column");
        page = 1;
        getH5Data();
    }

    private void getH5Data() {
        GetBuilder buider = new GetBuilder()
                .baseUrl("http://gateway.gamehub.example/v3/")
                .method("html5/hl")
                .put("status", "0")
                .put("order", "desc")
                .put("order_column", order_column)
                .put("page", page)
                .put("list_rows", "20");
        BzHttp.create(getActivity()).list(buider).execute(new HibernateListCallback<H5GameBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<H5GameBean>> response) {
                Log.e("TAG", (response.body() == null ? 0 : response.body().size()) + "");
                // A page-1 response replaces the adapter, so a refresh drops the earlier rows. A
                // null body leaves the list as it is.
                if (H5TabSecondFragment.this.page == 1) {
                    if (response.body() != null) {
                        h5GameListAdapter = new H5GameListAdapter(getActivity());
                        setAdapter(h5GameListAdapter);
                        setDivider();
                        h5GameListAdapter.setDatas(response.body());
                        setCompeleteRefresh();
                        setLoadingView(false);
                    }

                } else {
                    if (response.body() != null) {
                        // Appending needs the adapter created by an earlier successful page-1
                        // response.
                        h5GameListAdapter.addToDatas(response.body());
                        setCompeleteLoading();
                        setLoadingView(false);
                    }
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                Log.e("TAG", "error_" + response.msg());
                // Example: a pull-up from 2 to 3 fails, page goes back to 2, and the next pull-up
                // asks for 3 again.
                if (page > 1) {
                    page--;
                }
                // If rows are already shown, only the loading view is hidden; an empty list shows
                // the failure indicator instead.
                if (h5GameListAdapter != null && h5GameListAdapter.getCount() >= 1) {
                    setLoadingView(false);
                } else {
                    setLoadFaildIndicator(true);
                }
                setLoadFaild();
                setCompeleteLoading();
                makeToastShort(response.msg() + "");
            }
        });
    }

    @Override
    public void onRenew() {
        onDataInit();
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        // The counter is raised before the request, so the callback sees the new page.
        page++;
        getH5Data();
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        page = 1;
        getH5Data();
    }
}
