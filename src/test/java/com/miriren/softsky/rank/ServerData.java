package com.miriren.softsky.rank;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppStart;
import com.miriren.softsky.Settle;
import com.miriren.softsky.main.activity.MainActivity;
import com.miriren.softsky.server.StubServer;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Helpers of the rank, category and search job tests: the replacement server's data lists (to
 * shape what it holds), MainActivity started afresh, and the fragments and list footers the user
 * sees.
 */
public final class ServerData {
    private ServerData() {
    }

    /** A data list of the server's store, e.g. "games", "menus", "rankTabs" (changed in place). */
    @SuppressWarnings("unchecked")
    public static <T> List<T> list(StubServer server, String name) {
        try {
            Object store = field(server, "store");
            return (List<T>) field(store, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds n copies of the server's first game under new ids and titles "<prefix>1".."<prefix>n". */
    public static void addGames(StubServer server, int n, String prefix) {
        List<JSONObject> games = list(server, "games");
        JSONObject first = games.get(0);
        int id = 1000;
        for (int i = 1; i <= n; i++) {
            JSONObject g = (JSONObject) first.clone();
            g.put("id", id + i);
            g.put("title", prefix + i);
            g.put("downs", 10 - i);
            games.add(g);
        }
    }

    /** Launches MainActivity as AppStart does, with its static fragment state of an earlier test cleared. */
    public static Activity launchMain() throws Exception {
        for (String name : new String[]{"mFragManager", "mTransaction", "mOldFragment"}) {
            Field f = MainActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        return AppStart.launch();
    }

    /** The fragment of MainActivity's tab with this tag ("main_tab1".."main_tab5"). */
    public static Fragment tab(Activity main, String tag) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag);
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

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
