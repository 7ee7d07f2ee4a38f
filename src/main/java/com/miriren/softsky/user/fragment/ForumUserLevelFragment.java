/*
 * Shows one user's forum level: a header with avatar, name, level and credit progress, plus a list
 * of level descriptions. onCreateContentView binds the views and builds the data source for the
 * uid taken from the hosting activity's intent. onDataInit and onRenew then call request(), which
 * relies on mDao and mListView being set, so the content view must be created first. On success
 * the list gets the level entries and the header is filled; on failure the load-failed indicator
 * is shown.
 */
package com.miriren.softsky.user.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.dao.DataDao;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.user.adpater.LevelAdapter;
import com.miriren.softsky.user.bean.LevelDetailBean;
import com.miriren.softsky.user.bean.LevelIntroBean;
import com.miriren.softsky.user.dao.UserDataCenter;

import java.util.List;

public class ForumUserLevelFragment extends BaseUIFragment {

    private ImageView mAvatar;
    private TextView mName;
    private TextView mLevel;
    private ProgressBar mProBar;
    private TextView mProTxt;
    private ListView mListView;

    /**
     * Built in onCreateContentView for the intent's uid; null before then, so request() must not
     * run earlier.
     */
    private DataDao<LevelDetailBean> mDao;
    /**
     * Created lazily by getAdapter(), so it exists only after the first successful response.
     */
    private LevelAdapter mAdapter;

    @Override
    public void onRenew() {
        request();
    }

    @Override
    protected void onDataInit() {
        request();
    }

    /**
     * The list data is set before the loading view is hidden, and the header is filled last from
     * the user part of the same response body.
     */
    private void request() {
        mDao.requestData(new OnHttpRequest<LevelDetailBean>() {
            @Override
            public void onSuccess(SuccessResponse<LevelDetailBean> response) {
                List<LevelIntroBean> level = response.body().getLevel();
                LevelDetailBean.UserLevel user = response.body().getUser();
                getAdapter().setDatas(level);
                setLoadingView(false);
                init(user);
            }

            @Override
            public void onFailed(ErrorResponse response) {
                setLoadFaildIndicator(true);
            }
        });
    }

    /**
     * Creates the adapter and attaches it to the list only once, so later renews reuse the same
     * adapter instead of attaching a new one each time.
     */
    private LevelAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new LevelAdapter(getActivity());
            mListView.setAdapter(mAdapter);
        }
        return mAdapter;
    }

    /**
     * The bar's maximum is getCreditslower() and its progress is getCredits(); the text shows the
     * same pair, so 30 credits with a bound of 50 gives "30/50" and a bar 60% full. The default
     * avatar is shown while loading and on error.
     */
    private void init(LevelDetailBean.UserLevel user) {
        BitmapLoader.with(getActivity())
                .load(user.getAvatar())
                .error(R.drawable.icon_default_avatar)
                .loading(R.drawable.icon_default_avatar)
                .into(mAvatar);
        mName.setText(user.getUsername());
        // A fixed label, then "LV" and the star count, so 3 stars ends in "LV3".
        mLevel.setText("当前等级：" + "LV" + user.getStars());
        mProBar.setMax(user.getCreditslower());
        mProBar.setProgress(user.getCredits());
        mProTxt.setText(user.getCredits() + "/" + user.getCreditslower());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_level_detail, null);
        mAvatar = (ImageView) contentView.findViewById(R.id.fragment_level_icon);
        mName = (TextView) contentView.findViewById(R.id.fragment_level_name);
        mLevel = (TextView) contentView.findViewById(R.id.fragment_level_current);
        mProTxt = (TextView) contentView.findViewById(R.id.fragment_level_progress_txt);
        mListView = (ListView) contentView.findViewById(R.id.fragment_level_list);
        mProBar = (ProgressBar) contentView.findViewById(R.id.fragment_level_progress);
        // The uid comes from the hosting activity's intent extra "uid" and decides whose level is
        // requested.
        String uid = getActivity().getIntent().getStringExtra("uid");
        mDao = UserDataCenter.createUserLevel(getActivity(), uid);
        return contentView;
    }
}
