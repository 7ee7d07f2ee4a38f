/*
 * Contract for a load-more footer row and its loading and finished states.
 */
package com.miriren.softsky.widget.view.refreshview;

import android.view.View;

public interface FootView {

    void onRefreshing();

    void onRefreshFinish(boolean end);

    View getRefreshView();
}
