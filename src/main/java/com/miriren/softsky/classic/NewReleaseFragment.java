/*
 * Shows a paged game list under a header tab strip. Picking a tab stores its index as the builder
 * type and starts a pull-down refresh. onCreateBuilder turns that type into request parameters:
 * page 1, 20 rows, and flag_type 1 or 2 for tab 0 or 1. onRequest resets or advances the page kept
 * in the builder. onFaild rolls a failed page back, and on page 1 it inserts a style -1
 * placeholder that NewReleaseAdapter draws as an empty view.
 */
package com.miriren.softsky.classic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.base.PagerLoadingWithBuilderFragment;
import com.miriren.softsky.classic.adapter.NewReleaseAdapter;
import com.miriren.softsky.game.base.PagerLoadingGameListFragment;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.ui.custom.MyTabHost;

@SuppressWarnings("all")
public class NewReleaseFragment extends PagerLoadingGameListFragment {

    private MyTabHost mTabHost;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is inflated without a parent and added as a list header, so it scrolls with
        // the rows.
        View	mHeader = getLayoutInflater(savedInstanceState).inflate(R.layout.header_new_release, null);
		mTabHost = (MyTabHost) mHeader.findViewById(R.id.item_new_release_tab);
		mTabHost.setOnTabSelectedListener(new MyTabHost.OnTabSelectedListener() {
			@Override
			public void onTabSelect(View v, int position) {
				// The index is stored before the request because getBuilderType reports this field
				// as the builder to use.
				mBuilderType = position;
				request(PagerLoadingWithBuilderFragment.RefreshType.REFRESH_TYPE_DOWN);
			}
		});
		getListView().addHeaderView(mHeader);
		getListView().setHeaderDividersEnabled(false);
		getListView().setFooterDividersEnabled(false);
    }

    @Override
    public GetBuilder onCreateBuilder(int builderType) {

		GetBuilder builder = new GetBuilder();
		builder.baseUrl("http://api-gateway.example/v3/").method("start/ns");
		builder.put("page", 1);
		builder.put("list_rows", 20);
		// Builder types other than 0 and 1 leave flag_type unset.
		switch (builderType){
			case 0:
				builder.put("flag_type", 1);
				break;
			case 1:
				builder.put("flag_type", 2);
				break;
		}
		return builder;
	}

    private int mBuilderType;

	/**
	 * Both arguments are ignored; only the currently selected tab picks the builder.
	 */
	@Override
	public int getBuilderType(int order,PagerLoadingWithBuilderFragment.RefreshType refreshType){
		return mBuilderType;
	}

	@Override
	public void onRequest(GetBuilder builder, int builderType, PagerLoadingWithBuilderFragment.RefreshType refreshType) {
		// A pull-down refresh restarts at page 1, and any other refresh type advances the stored
		// page, for example from 3 to 4.
		if (refreshType == PagerLoadingWithBuilderFragment.RefreshType.REFRESH_TYPE_DOWN){
			builder.put("page", 1);
		} else {
			int page = builder.getInt("page");
			page++;
			builder.put("page", page);
		}
	}

    @Override
	protected boolean onFaild(ErrorResponse response, GetBuilder builder, PagerLoadingWithBuilderFragment.RefreshType REFRESH_TYPE) {
		// A failure on the first page inserts a placeholder at index 0 with style -1, which the
		// adapter shows as its empty view.
		if (builder.getInt("page") == 1){
			GameInfoBean infoBean = new GameInfoBean();
			infoBean.setStyle(-1);
			getAdapter().addData(infoBean, 0, true);
		}
		if (REFRESH_TYPE == PagerLoadingWithBuilderFragment.RefreshType.REFRESH_TYPE_UP){

		} else {

		}
		// This undoes the increment from onRequest, so the next load-more asks for the same page
		// again: a failed page 4 drops to 3, then becomes 4 on the next request. Page 1 is never
		// lowered.
		if (builder.getInt("page") > 1){
			int page = builder.getInt("page");
			page--;
			builder.put("page", page);
		}
		return true;
	}

    @Override
    protected BaseHolderAdapter<GameInfoBean, ?> onCreateAdapter() {
        return new NewReleaseAdapter(getActivity());
    }
}
