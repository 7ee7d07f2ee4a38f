/*
 * Shows the topic list from "topic/tl": 20 rows per page, with status "0", ordered by id
 * ascending. The current page number is kept in a field. onDataInit, onRenew and pull-down reset
 * the page to 1, and pull-up increments it before fetching. A success on page 1 builds a new
 * adapter that replaces the list, while later pages are appended to the existing adapter. A
 * failure steps the page back so the next pull-up asks for the same page again.
 */
package com.miriren.softsky.game.fragment;

import com.activeandroid.util.Log;
import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.game.adapter.ZhuantiAdapter;
import com.miriren.softsky.game.bean.SubjectBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

import java.util.List;

import static com.miriren.softsky.http.Constant.BASE_URL;

public class ZhuanTiFragment  extends ListViewRefreshFragment{

    /**
     * The page is 1-based and is read inside the callback when the response arrives, so it
     * reflects whatever value was last assigned.
     */
    private int page;
    private ZhuantiAdapter zhuantiAdapter;
    @Override
    protected void onDataInit() {
        page=1;
        getZhuantiData();
    }

    private void getZhuantiData(){
        GetBuilder buider = new GetBuilder()
                .baseUrl(BASE_URL)
                .method("topic/tl")
                .put("status","0")
                .put("order","asc")
                .put("order_column","id")
                .put("page",page)
                .put("list_rows","20");

        BzHttp.create(getActivity()).list(buider).execute(new HibernateListCallback<SubjectBean>(){
            @Override
            public void onSuccess(SuccessResponse<List<SubjectBean>> response) {
                Log.e("TAG",(response.body() == null ? 0 : response.body().size())+"");
                // Page 1 means a fresh load, so a new adapter is created and replaces any earlier
                // one rather than being cleared.
                if (page==1){
                    if (response.body() !=null) {
                        zhuantiAdapter =new ZhuantiAdapter(getActivity(),getActivity());
                        setAdapter(zhuantiAdapter);
                        zhuantiAdapter.setDatas(response.body());
                        setCompeleteRefresh();
                        setLoadingView(false);
                    }
                }else {
                    // Appending relies on zhuantiAdapter having been created by an earlier page-1
                    // success.
                    if (response.body() !=null) {
                        zhuantiAdapter.addToDatas(response.body());
                        setCompeleteLoading();
                        setLoadingView(false);
                    }
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                Log.e("TAG","error_"+response.msg());
                // For example, if pull-up moved the page from 2 to 3 and that request fails, the
                // page returns to 2, and the next pull-up requests 3 again.
                if (page > 1) {
                    page = page - 1;
                }
                // Existing rows stay visible after a failure, and the full failure indicator
                // appears only when nothing has been loaded yet.
                if (zhuantiAdapter != null && zhuantiAdapter.getCount()>=1) {
                    setLoadingView(false);
                }else{
                    setLoadFaildIndicator(true);
                }
                setLoadFaild();
                setCompeleteLoading();
                makeToastShort(""+response.msg());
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
        page = page+1;
        getZhuantiData();

    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        page=1;
        getZhuantiData();

    }
}
