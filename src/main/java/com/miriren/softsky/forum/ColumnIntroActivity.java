/*
 * Shows the details of one forum section. It reads the section id from the launching intent and
 * binds the layout's views. It then requests the section detail and fills those views when the
 * response arrives. A failed request only shows a short toast, so the views keep their layout
 * defaults. Moderators are shown through an adapter that is created on first use and attached to
 * the auto-line view.
 */
package com.miriren.softsky.forum;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.forum.adapter.ModeratorAdapter;
import com.miriren.softsky.forum.bean.ForumDetailBean;
import com.miriren.softsky.forum.dao.ForumDataCenter;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.ui.custom.AutoLineView;

public class ColumnIntroActivity extends ActionBarFragmentActitity {

    private TextView mFname;
    private TextView mClassic;
    private TextView mDescript;
    private TextView mHots;
    private AutoLineView mModerators;
    private TextView mRules;
    private TextView mThreads;

    private ModeratorAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_intro);
        // Absent the extra, this is null, and it is passed to the request unchanged.
        String fid = getIntent().getStringExtra("fid");
        mFname = (TextView) findViewById(R.id.activity_column_intro_name);
        mClassic = (TextView) findViewById(R.id.activity_column_intro_class);
        mDescript = (TextView) findViewById(R.id.activity_column_intro_descript);
        mHots = (TextView) findViewById(R.id.activity_column_intro_hots);
        mModerators = (AutoLineView) findViewById(R.id.activity_column_intro_moderators);
        mRules = (TextView) findViewById(R.id.activity_column_intro_rules);
        mThreads = (TextView) findViewById(R.id.activity_column_intro_threads);


        // The views must be looked up before this request, because init writes to them from the
        // success callback.
        ForumDataCenter.createForumDetail(this, fid).requestData(new OnHttpRequest<ForumDetailBean>() {
            @Override
            public void onSuccess(SuccessResponse<ForumDetailBean> response) {
                init(response.body());
            }

            @Override
            public void onFailed(ErrorResponse response) {
                makeToastShort(response.msg());
            }
        });
    }

    void init(ForumDetailBean result) {
        // Concatenating with an empty string turns a null field into the text "null" instead of
        // passing null to setText.
        mFname.setText("" + result.getName());
        mClassic.setText("" + result.getType());
        // Description and rules are rendered as HTML markup, not plain text.
        mDescript.setText(Html.fromHtml("" + result.getDescription()));
        mHots.setText("" + result.getHots());
        mRules.setText(Html.fromHtml("" + result.getRules()));
        mThreads.setText("" + result.getThreads());
        getAdapter().setDatas(result.getModerators());
    }


    /**
     * Creates the adapter once and attaches it to the moderator view; later calls return the same
     * instance.
     */
    ModeratorAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new ModeratorAdapter(this);
            mModerators.setAdapter(mAdapter);
        }
        return mAdapter;
    }

    @Override
    public void onInitActionBar(ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("版块信息");
    }
}
