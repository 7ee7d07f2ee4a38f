/*
 * Shows the related tab of a game detail: update date, version and developer labels, a list of
 * similar games, a short news list, and a link to the developer's other games. Two requests in
 * bindData fill the two lists independently, both keyed by the id in the host activity's intent.
 * setData fills the labels from a detail that is already loaded. The developer link and the labels
 * both read mGameDetail, so setData must run before either is used, and createView must bind the
 * views before setData runs.
 */
package com.miriren.softsky.game.detail.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.library.StickHeaderScrollViewFragment;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.game.bean.GameDetailBean;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.game.bean.GameStrategy;
import com.miriren.softsky.game.detail.adapter.DetailOtherAdapter;
import com.miriren.softsky.game.detail.adapter.DetailStrategyAdapter;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.ui.custom.AutoLineView;

import java.util.List;

public class DetailRelatedFragment extends StickHeaderScrollViewFragment {
    private View mModuleNews;
    private TextView mDate;
    private AutoLineView mInformationList;
    private AutoLineView mSameList;
    private TextView mVersion;
    private TextView mDev;
    /**
     * Set only by setData; the developer link reads it when tapped.
     */
    private GameDetailBean mGameDetail;

    @Override
    public void bindData() {
        String id = getActivity().getIntent().getStringExtra("id");
        // Same query as the intro tab's related-games request: first page, 10 rows.
        GetBuilder builder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("game/odg")
                .put("page", 1)
                .put("game_id", id)
                .put("list_rows", 10);
        BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<GameInfoBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<GameInfoBean>> response) {
                // Guards against a fragment that detached before the reply arrived, since the
                // adapter needs a live activity.
                if (getActivity() != null) {
                    mSameList.setAdapter(new DetailOtherAdapter(getActivity(), response.body()));
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                Log.e("", "");
            }
        });

        // Asks for the first three news items with status 0 for this game.
        GetBuilder strategyBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("news/l")
                .put("status", 0)
                .put("page", 1)
                .put("game_id", id)
                .put("list_rows", 3);
        BzHttp.create(getActivity()).list(strategyBuilder).execute(new HibernateListCallback<GameStrategy>() {
            @Override
            public void onSuccess(SuccessResponse<List<GameStrategy>> response) {
                if (getActivity() != null) {
                    mInformationList.setAdapter(new DetailStrategyAdapter(getActivity(), response.body()));
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // Only a news failure hides its module; a failed similar-games request leaves that
                // list as it was.
                mModuleNews.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public ScrollView createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView contentView = (ScrollView) inflater.inflate(R.layout.fragment_detail_related, null);
        mDate = (TextView) contentView.findViewById(R.id.detail_related_date);
        mInformationList = (AutoLineView) contentView.findViewById(R.id.detail_related_information_list);
        mSameList = (AutoLineView) contentView.findViewById(R.id.detail_related_same_list);
        mVersion = (TextView) contentView.findViewById(R.id.detail_related_version);
        mDev = (TextView) contentView.findViewById(R.id.detail_related_developer);
        mModuleNews = contentView.findViewById(R.id.detail_related_module_news);
        contentView.findViewById(R.id.detail_related_developer_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the developer string from the loaded detail to the developer screen.
                ActivityHelper.startGameDeveloperActivity(getActivity(), mGameDetail.getDevelopers());
            }
        });
        return contentView;
    }


    public void setData(GameDetailBean game) {
        mGameDetail = game;
        init();
    }


    /**
     * Each label is a fixed prefix followed by the raw field value, written into views bound in
     * createView.
     */
    private void init() {
        mDate.setText("更新时间：" + mGameDetail.getDate());
        mVersion.setText("版本信息：" + mGameDetail.getVersion());
        mDev.setText("厂商来源：" + mGameDetail.getDevelopers());
    }

}
