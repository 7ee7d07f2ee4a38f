package com.miriren.softsky.rank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.main.activity.AppStatics;
import com.miriren.softsky.AppStart;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.base.PagerLoadingWithBuilderFragment;
import com.miriren.softsky.main.activity.MainActivity;
import com.miriren.softsky.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the rank, category and search job tests: the replacement server's data lists (to
 * shape what it holds), MainActivity started afresh, and the fragments and list footers the user
 * sees.
 */
public final class JobHelp {
    private JobHelp() {
    }

    /** A data list of the server's store, e.g. "games", "menus", "rankTabs" (changed in place). */
    @SuppressWarnings("unchecked")
    public static <T> List<T> list(StubServer server, String name) {
        return AppTestBase.serverData(server, name);
    }

    /**
     * Adds n copies of the server's first game, titled "<prefix>1".."<prefix>n", with new ids and
     * fewer downloads than every game before them (so they rank last).
     */
    public static void addGames(StubServer server, int n, String prefix) {
        List<JSONObject> games = list(server, "games");
        JSONObject first = games.get(0);
        for (int i = 1; i <= n; i++) {
            JSONObject g = (JSONObject) first.clone();
            g.put("id", 1000 + games.size());
            g.put("title", prefix + i);
            g.put("downs", -games.size());
            games.add(g);
        }
    }

    /**
     * Launches MainActivity as AppStart does, with its static fragment state of an earlier test
     * cleared; the activities it started on the way are taken off the queue.
     */
    public static Activity launchMain() throws Exception {
        resetMain();
        Activity main = AppStart.launch();
        // what it started first (splash, permission request) is done with
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drained
        }
        return main;
    }

    /** Starts an activity by its intent, as Android would, settles it, and gives its controller (to destroy it). */
    public static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        Settle.settle();
        return controller;
    }

    /** The first visible view of the given class under root, or null. */
    public static <T extends View> T visible(View root, Class<T> type) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = visible(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clears MainActivity's static fragment state (which its onDestroy clears), so that a later
     * MainActivity of this or another test starts with its own fragments.
     */
    public static void resetMain() throws Exception {
        AppStatics.reset();
    }

    /** Taps MainActivity's bottom tab at position (0 games .. 4 mine), as the user does, and settles. */
    public static void bottomTab(Activity main, int position) {
        ((ViewGroup) main.findViewById(R.id.main_bottom_tab)).getChildAt(position).performClick();
        Settle.settle();
    }

    /** The fragment of MainActivity's tab with this tag ("main_tab1".."main_tab5"). */
    public static Fragment tab(Activity main, String tag) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The first fragment of the activity of the given class. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The first child fragment of parent of the given class. */
    public static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Taps the list's "load more" footer, as the user does at the end of the list, and settles. */
    public static void tapFooter(ListView list) {
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        Settle.advance(400);
    }

    /** Taps the row of an AdapterView (a list panel) that holds view, as the user does, and settles. */
    public static void tapRow(View view) {
        View row = view;
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Settle.settle();
    }

    /** The texts of one view id over the list's rows. */
    public static List<String> rows(PagerLoadingWithBuilderFragment<?> fragment, int id) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < fragment.getAdapter().getCount(); i++) {
            TextView text = (TextView) fragment.getAdapter().getView(i, null, fragment.getListView()).findViewById(id);
            out.add(String.valueOf(text.getText()));
        }
        return out;
    }

}
