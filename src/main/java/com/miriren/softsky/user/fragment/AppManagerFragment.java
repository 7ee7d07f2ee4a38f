/*
 * Lists the installed apps. onDataInit styles the list and then starts an AppManager scan. The
 * app-info callback builds the adapter and hides the loading view. Size callbacks redraw the rows
 * as each package's sizes arrive.
 */
package com.miriren.softsky.user.fragment;

import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.DisplayUtils;
import com.miriren.softsky.base.ListViewFragment;
import com.miriren.softsky.user.adpater.AppManagerAdapter;

import java.util.ArrayList;

public class AppManagerFragment extends ListViewFragment {

    private AppManagerAdapter mAdapter;

    /**
     * The adapter and its list are created only on the first call. Later calls attach the same
     * adapter again without replacing its list.
     */
    private void setAdapter(final ArrayList<AppManager.AppInfo> appInfoList) {
        if (mAdapter == null) {
            mAdapter = new AppManagerAdapter(getActivity());
            mAdapter.setAppList(appInfoList);
        }

        setAdapter(mAdapter);
    }

    @Override
    protected void onDataInit() {
        // A transparent divider 5 dp high, together with the padding, leaves gaps between rows and
        // around the edges.
        getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        getListView().setDividerHeight(DisplayUtils.dip2px(getActivity(), 5));
        int padding = DisplayUtils.dip2px(getActivity(), 5);
        getListView().setPadding(
                padding, padding, padding, padding);
        // Draws the scrollbar over the padding instead of inside it.
        getListView().setScrollBarStyle(
                ListView.SCROLLBARS_OUTSIDE_OVERLAY);

        AppManager.getInstance().getApps(getActivity(), new AppManager.OnScanFinishListener() {
            @Override
            public void onScanAppSize(PackageStats packageStats, boolean succeeded) {
                // If a size result arrives before the app list, no adapter exists yet and the
                // result only skips the redraw.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScanAppInfo(ArrayList<AppManager.AppInfo> appInfoArray) {
                setAdapter(appInfoArray);
                setLoadingView(false);
            }
        });
    }

    @Override
    public void onRenew() {

    }
}
