/*
 * Contract for a pull-to-refresh header: its view, plus callbacks for drag, pull progress and
 * refresh phases.
 */
package com.miriren.softsky.widget.view.refreshview;

import android.view.View;

public interface RefreshView {

    void onScroll(boolean isTouch, float maxRefreshLimit, float currentScroll, float currentPercent);



    void onRefreshing();

    void onFinish();

    View getRefreshView();

    void onRefreshFinish();

    void onStartDrag();

}
