/*
 * Hosts NewLiBaoFragment beneath a search bar. onCreate sets the layout, then initView looks up
 * the bar views and adds the fragment into the game_fragment_libao container, and then
 * initListener wires the clicks. initView must run before initListener, because the view fields
 * are null until it has run.
 */
package com.miriren.softsky.game.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.base.BaseFragmentActivity;

//承载新版礼包fragment的页面
public class LiBaoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout mLinearLayout;
    private TextView mSearchView;
    private ImageView mDownloadView;
    private View mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_newlibao);
        initData();
        initView();
        initListener();
    }

    private void initListener() {
        mLinearLayout.setOnClickListener(this);
        mDownloadView.setOnClickListener(this);
        mSearchView.setOnClickListener(this);
    }

    private void initData() {

    }

    private void initView() {
        mLinearLayout = (LinearLayout) findViewById(R.id.search_action_layout);
        mSearchView = (TextView) findViewById(R.id.search_action_hint);
        mDownloadView = (ImageView) findViewById(R.id.search_action_download);
        mContent=findViewById(R.id.game_fragment_libao);
        addFragment(mContent,new NewLiBaoFragment());
    }

    @Override
    public void onClick(View view) {
        // A tap on either the search layout or its hint opens the game search. The download icon
        // opens the download manager.
        switch (view.getId()) {
            case R.id.search_action_layout:
            case R.id.search_action_hint:
                ActivityHelper.startSearchGameActivity(this);
                break;
            case R.id.search_action_download:
                ActivityHelper.startDownloadManager(this);
                break;
        }
    }
}
