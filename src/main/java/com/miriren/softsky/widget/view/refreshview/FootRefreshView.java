/*
 * Builds the load-more footer row from a layout with a progress bar and a label. It shows the
 * spinner while loading, then hides it and shows either a no-more text or a done text.
 */
package com.miriren.softsky.widget.view.refreshview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miriren.softsky.R;

public class FootRefreshView implements FootView {

    private final View mContentView;
    private final TextView mText;
    private final ProgressBar mProgressBar;


    public FootRefreshView(final Context context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.loading_layout,null);
        mProgressBar = (ProgressBar) mContentView.findViewById(R.id.progressBar);
        mText = (TextView) mContentView.findViewById(R.id.textView2);



    }

    @Override
    public void onRefreshing() {
        mProgressBar.setVisibility(View.VISIBLE);
        mText.setVisibility(View.VISIBLE);
        mText.setText("正在刷新");
    }

    @Override
    public void onRefreshFinish(boolean end) {
        mProgressBar.setVisibility(View.GONE);
        mText.setVisibility(View.VISIBLE);
        if(end)
        mText.setText("没有啦~");
        else mText.setText("刷新完成");
    }

    @Override
    public View getRefreshView() {
        return mContentView;
    }
}
