/*
 * Loads a paged list of games from the game/l endpoint, sorted by downloads descending with
 * commend set to 1, into a BaseMitemGameAdapter. A single builder of type 0 holds the query, and
 * its page parameter carries the paging state. onRequest sets the page before a request, and
 * onFaild steps it back when that request fails. The failure callback chooses between an empty
 * state, a failure indicator, or only hiding the loading view.
 */
package com.miriren.softsky.rank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;

import com.miriren.softsky.apps.DisplayUtils;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.game.adapter.BaseMitemGameAdapter;
import com.miriren.softsky.game.base.PagerLoadingGameListFragment;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;

import java.util.List;

public class RankAllFragment extends PagerLoadingGameListFragment {


	@Override
	public GetBuilder onCreateBuilder(int builderType) {
		GetBuilder gameBuilder = new GetBuilder();
		// page is the only parameter later changed, by onRequest and onFaild.
		gameBuilder.baseUrl("http://gateway.appstore.example/v3/").method("game/l")
				.put("order_column", "downs")
				.put("order", "desc")
				.put("commend", 1)
				.put("page", 1);
				
		return gameBuilder;
	}

	@Override
	protected BaseHolderAdapter<GameInfoBean, ?> onCreateAdapter() {
		BaseMitemGameAdapter adapter = new BaseMitemGameAdapter(getActivity(), 2);
		return adapter;
	}

	@Override
	public int getBuilderCount(RefreshType refreshType) {
		return super.getBuilderCount(refreshType);
	}

	@Override
	public int getBuilderType(int order, RefreshType refreshType) {
		// Every request uses builder type 0, the only builder onCreateBuilder defines.
		return 0;
	}


	@Override
	protected CallBack createCallBackForType(int builderType) {
		CallBack callBack = new CallBack<GameInfoBean>() {

			@Override
			public void success(SuccessResponse<List<GameInfoBean>> response,
					int builderType, RefreshType REFRESH_TYPE) {
				List<GameInfoBean> body = response.body();
				// The body goes to setList unchecked, including when it is null or empty.
				setList(body);

			}
			@Override
			public void failed(ErrorResponse response,
					RefreshType REFRESH_TYPE) {
				// Rolls the page back first, so a failed load-more retries the same page. For
				// example, page 3 fails and goes back to 2, and the next load-more asks for 3
				// again.
				onFaild(response, getBuilder(builderType), REFRESH_TYPE);
				// With no rows shown, nullError and logicError give the empty state and other
				// errors give the failure indicator. If rows are already shown, they stay and only
				// the loading view is hidden.
				if(getAdapter() == null || getAdapter().getCount() < 1){
					if(response.type() == OnHttpRequest.Error.nullError || response.type() == OnHttpRequest.Error.logicError){
						setNothing("");
					}else {
						setLoadFaildIndicator(true);
					}
				}else {
					setLoadingView(false);
				}
				// Ends the refresh on every branch.
				setCompeleteRefresh();
			}
		};
		return callBack;
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// A full-width (-1 is MATCH_PARENT), 10dp tall gray strip, added as a header before
		// super.onViewCreated runs.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, DisplayUtils.dip2px(mActivity, 10));
		View mTopLine = new View(mActivity);
		mTopLine.setLayoutParams(params);
		mTopLine.setBackgroundColor(0xFFf2f2f2);
		addHeaderView(mTopLine);
		super.onViewCreated(view, savedInstanceState);
		setLoadingView(true);
	}
	
	
	@Override
	protected boolean onFaild(ErrorResponse response, GetBuilder builder,
			RefreshType REFRESH_TYPE) {
		// Decrements only when the page is above 1, so it never drops below 1.
		if(builder.getInt("page")>1){
			int page = builder.getInt("page")-1;
			builder.put("page", page);
		}
		return false;
	}


	@Override
	public void onRequest(GetBuilder builder, int builderType,
			RefreshType refreshType) {
		// Pull-down refresh restarts at page 1. Any other refresh type asks for the next page, for
		// example 2 becomes 3.
		if(refreshType == RefreshType.REFRESH_TYPE_DOWN){
			int page = builder.getInt("page");
			builder.put("page", 1);
		}else {
			int page = builder.getInt("page")+1;
			builder.put("page", page);
		}
	}


	@Override
	protected void onVisible() {
		super.onVisible();
	}
	
	
}
