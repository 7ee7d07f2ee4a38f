/*
 * Builds the ranking screen's tab pager from a list of tab headers fetched from the server. Both
 * onCreate and onRenew call initData, which sends the GET request for the tab list. On success,
 * each enabled entry adds a text tab and a matching child fragment to fragments, and
 * notifyDataSetChanged then refreshes the pager. getItem and getCount read fragments, so the i-th
 * tab added lines up with the i-th fragment. A failed request shows the load-failed indicator
 * instead.
 */
package com.miriren.softsky.rank.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.miriren.softsky.base.BasePagerSrollIndicatorFragment;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.game.bean.RankTabHeaderBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

import java.util.ArrayList;
import java.util.List;

public class RankTabFragment extends BasePagerSrollIndicatorFragment {

    /**
     * Child pages in tab order; filled only in initData's success callback, in step with each
     * addTextTab call.
     */
    private List<BaseUIFragment> fragments = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The request is asynchronous, so the tabs and pages appear only once onSuccess runs; until
     * then getCount is whatever fragments already holds.
     */
    private void initData() {
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api.example/v3/")
                .method("boxset/gl");
        BzHttp.create(getActivity())
                .list(pBuilder)
                .execute(new HibernateListCallback<RankTabHeaderBean>(){
                    @Override
                    public void onSuccess(SuccessResponse<List<RankTabHeaderBean>> response) {
                        setLoadingView(false);
                        if (response != null && response.body() != null){
                            for (int i = 0;i < response.body().size();i++){
                                RankTabHeaderBean tabHeader = response.body().get(i);
                                // column_id picks the page type: 1, 2 and 3 map to the Biantai,
                                // Pojie and All fragments, and any other id is skipped. Within a
                                // case an entry is added only when value equals 1, so a response
                                // [{column_id 3, value 1}, {column_id 1, value 0}] yields a single
                                // tab backed by RankAllFragment.
                                switch (tabHeader.column_id){
                                    //变态
                                    case 1:
                                        if (tabHeader.value == 1){
                                            addTextTab(tabHeader.name,14,Color.parseColor("#484848"));
                                            fragments.add(new RankBiantaiFragment());
                                        }
                                        break;
                                    //破解
                                    case 2:
                                        if (tabHeader.value == 1){
                                            addTextTab(tabHeader.name,14,Color.parseColor("#484848"));
                                            fragments.add(new RankPojieFragment());
                                        }
                                        break;
                                    //全部
                                    case 3:
                                        if (tabHeader.value == 1){
                                            addTextTab(tabHeader.name,14,Color.parseColor("#484848"));
                                            fragments.add(new RankAllFragment());
                                        }
                                        break;
                                }
                            }
                        }
                        // Runs even when the body is null, so the pager is refreshed with whatever
                        // fragments currently holds.
                        notifyDataSetChanged();
                    }
                    @Override
                    public void onFailed(ErrorResponse response) {
                        setLoadFaildIndicator(true);
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public BaseUIFragment getItem(int position) {
        // An out-of-range position is caught and leaves fragment null, so the method returns null
        // instead of throwing.
        BaseUIFragment fragment = null;
        try {
            fragment = fragments.get(position);
        } catch (Exception e){
            new NullPointerException("空指针了");
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onRenew() {
        // Sends the tab request again.
        initData();
    }

    @Override
    protected void onDataInit() {
        // Only hides the loading view; the tab data comes from initData, not from this hook.
        setLoadingView(false);
    }
}
