package com.miriren.softsky.game.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.widget.view.refreshview.AdoveView;
import com.miriren.softsky.widget.view.refreshview.VRefreshParent;

import org.robolectric.util.ReflectionHelpers;

/** The user's gestures on a pull-to-refresh list: pull down at the top, scroll to the end. */
public final class Lists {
    private Lists() {
    }

    /** Scrolls to the top, drags the list down far enough to refresh, lets go, and settles. */
    public static void pullDown(ListViewRefreshFragment page) {
        page.getListView().setSelection(0);
        Settle.advance(200);
        VRefreshParent parent = (VRefreshParent) page.getView().findViewById(R.id.fragment_listview_swipe);
        AdoveView view = parent.getAdoveView();
        // A frame (Robolectric draws none): ends the header's last spring-back animation.
        view.computeScroll();
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, 50);
        for (int y = 90; y <= 1000; y += 40) {
            touch(view, t, MotionEvent.ACTION_MOVE, y);
        }
        touch(view, t, MotionEvent.ACTION_UP, 1000);
        Settle.advance(1000);
    }

    /** Scrolls the list to its last row and stops there (the list then loads the next page). */
    public static void scrollToEnd(ListViewRefreshFragment page) {
        ListView list = page.getListView();
        list.setSelection(list.getCount() - 1);
        Settle.advance(200);
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Settle.settle();
    }

    private static void touch(AdoveView view, long down, int action, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
