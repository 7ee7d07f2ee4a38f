package com.miriren.softsky.game.fragment;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.Settle;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.base.PagerLoadingWithBuilderFragment;
import com.miriren.softsky.game.GameTabFragmentNew;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.main.activity.AppStatics;
import com.miriren.softsky.main.activity.MainActivity;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** Starts the app on the game tab (tab 0) and opens its pages as the user does. */
public abstract class GameTabTestBase extends AppTestBase {
    private static final String[] PAGES = {"精选", "分类", "新游"};

    protected FragmentActivity main;

    @Before
    public void freshApp() {
        AppStatics.reset();
    }

    /** Launches the app and shows the game tab's page (0 精选, 1 分类, 2 新游). */
    @SuppressWarnings("unchecked")
    protected <T extends BaseUIFragment> T openGamePage(int index) throws Exception {
        main = (FragmentActivity) launchMain();
        GameTabFragmentNew tab = (GameTabFragmentNew) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_1);
        if (index > 0) {
            click(findText(tab.getIndicator(), PAGES[index]));
            Settle.advance(500);
        }
        drainStarted(main);
        return (T) tab.getItem(index);
    }

    /** Clicks the view showing text inside root, and returns the activity it started. */
    protected Intent clickIn(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        click(view);
        return nextStarted(main);
    }

    protected static void drainStarted(Activity activity) {
        while (nextStarted(activity) != null) {
            // discard
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        return null;
    }

    /** The game titles of a list's rows, in order (ad rows have an empty title). */
    protected static List<String> titles(PagerLoadingWithBuilderFragment<GameInfoBean> list) {
        List<String> out = new ArrayList<String>();
        BaseHolderAdapter<GameInfoBean, ?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) out.add(adapter.get(i).getTitle());
        return out;
    }

    protected JSONObject serverGame(int id) {
        for (JSONObject g : serverData("games")) {
            if (g.getIntValue("id") == id) return g;
        }
        return null;
    }
}
