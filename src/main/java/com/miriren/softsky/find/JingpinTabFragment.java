/*
 * Shows one tab of the daily picks pager. It keeps the date key it was created with in its
 * arguments. When bindData runs, it sets a game list adapter on the scroll view and fills it with
 * page 1, three rows, for that date key.
 */
package com.miriren.softsky.find;

import android.os.Bundle;

import com.library.StickHeaderListFragment;
import com.miriren.softsky.game.adapter.BaseMitemGameAdapter;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

import java.util.List;

public class JingpinTabFragment extends StickHeaderListFragment {
    private BaseMitemGameAdapter baseMitemGameAdapter;

    private String mDate;

    /**
     * Preferred factory; it goes through the one-argument constructor so the date lands in the
     * arguments.
     */
    public static JingpinTabFragment newInstance(String date){
        JingpinTabFragment fragment=new JingpinTabFragment(date);
        return fragment;
    }
    public JingpinTabFragment(){
    }
    public JingpinTabFragment(String date){
        mDate=date;
        // Kept in the arguments too, so a fragment the system recreates asks for the same day.
        Bundle args=new Bundle();
        args.putString("date",date);
        setArguments(args);
    }
    @Override
    public void bindData() {
        // Reads the key back from the arguments, so mDate is right even when only the empty
        // constructor ran.
        mDate=getArguments().getString("date");
        baseMitemGameAdapter = new BaseMitemGameAdapter(getActivity());
        getScrollView().setAdapter(baseMitemGameAdapter);
        setListAdapter();
    }

    public void setListAdapter() {
        // Skips the request when the fragment has no activity, since BzHttp.create is given the
        // activity.
        if(getActivity()!=null){
            GetBuilder buider = new GetBuilder().baseUrl("http://gateway.example/v3/" // 域名
            ).method("game/acg").put("page", "1").put("list_rows", "3").put("date_type", mDate);
            BzHttp.create(getActivity()).list(buider).execute(new HibernateListCallback<GameInfoBean>() {
                @Override
                public void onSuccess(final SuccessResponse<List<GameInfoBean>> response) {
                    // A null body or a failed request leaves the adapter unchanged.
                    if (response.body() != null) {
                        baseMitemGameAdapter.setDatas(response.body());

                    }
                }

                @Override
                public void onFailed(ErrorResponse response) {

                }
            });
        }

    }
}
