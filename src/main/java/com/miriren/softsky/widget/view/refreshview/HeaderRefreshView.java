/*
 * Builds a pull-to-refresh header from an inflated layout and switches which of its parts are
 * visible. onStartDrag shows the water-drop area with its text, onRefreshing swaps in the progress
 * bar, and onRefreshFinish shows the done text with the bar hidden. The drop width defaults to
 * 40dp converted to pixels.
 */
package com.miriren.softsky.widget.view.refreshview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miriren.softsky.R;

public class HeaderRefreshView implements RefreshView {


    private final TextView mStateText;


    private final View mRefreshState;
    private final View mRefreshBar;
    private final LinearLayout mWaterView;
    private final View mRefreshView;
    private final View mRefreshBar1;
    /**
     * Pull distance in pixels, set to 40dp at construction.
     */
    private float mWaterWidth;

    public HeaderRefreshView(Context context) {
        mRefreshView = LayoutInflater.from(context).inflate(R.layout.waterdroplistview_header, null);
        mRefreshState = mRefreshView.findViewById(R.id.waterdroplist_header_state);
        mStateText = (TextView) mRefreshView.findViewById(R.id.waterdroplist_header_text);
        mRefreshBar = mRefreshView.findViewById(R.id.waterdroplist_header_progressbar);
        mRefreshBar1 = mRefreshView.findViewById(R.id.waterdroplist_header_progressbar1);
        mWaterView = (LinearLayout) mRefreshView.findViewById(R.id.waterdroplist_header_state1);
        setWaterHeight(dp2px(context, 40));
    }


    public void setWaterHeight(float waterWidth) {
        mWaterWidth = waterWidth;
    }

    @Override
    public void onScroll(boolean isTouch, float maxRefreshLimit, float currentScroll, float currentPercent) {
        if (mWaterView != null)
            if (Math.abs(currentScroll) > mWaterWidth) {
                float per = (Math.abs(currentScroll) - mWaterWidth) / (maxRefreshLimit - mWaterWidth);
                if (per < 0) per = Math.abs(per);

            }
    }

    @Override
    public void onRefreshing() {
        // Changes visibility only when the drop layout was found in the inflated header.
        if (mWaterView != null) {
            mRefreshState.setVisibility(View.VISIBLE);
            mRefreshBar.setVisibility(View.VISIBLE);
            mStateText.setVisibility(View.GONE);
            mWaterView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onRefreshFinish() {
        mRefreshState.setVisibility(View.VISIBLE);
        mRefreshBar.setVisibility(View.GONE);
        mStateText.setVisibility(View.VISIBLE);
        mStateText.setText("刷新完成");
        mWaterView.setVisibility(View.GONE);
    }

    @Override
    public void onStartDrag() {
        Log.e("HeaderRefreshView", "onStartDrag");
        mRefreshState.setVisibility(View.GONE);
        mRefreshBar.setVisibility(View.GONE);
        mStateText.setVisibility(View.VISIBLE);
        mWaterView.setVisibility(View.VISIBLE);
    }

    @Override
    public View getRefreshView() {
        return mRefreshView;
    }

    /**
     * Rounds to the nearest pixel. For example, 40dp at density 1.5 gives 60.
     */
    public int dp2px(Context context, float p) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (p * density + 0.5f);
    }
}
