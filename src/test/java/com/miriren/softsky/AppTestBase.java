package com.miriren.softsky;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.main.activity.AppStatics;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.server.StubServer;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Base of the job tests: a fresh replacement server per test with the app pointed at it, the
 * user logged out and the app's singletons cleared (AppStatics) before and after, and helpers
 * to start screens, find and click what the user sees, and settle the app's work (see Settle).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() {
        AppStatics.reset();
        server = StubServer.start();
        System.setProperty("softsky.server", server.baseUrl());
        UserManager.getInstance().logout();
    }

    @After
    public void stopServer() {
        UserManager.getInstance().logout();
        Settle.settle();
        server.stop();
        System.clearProperty("softsky.server");
        AppStatics.reset();
    }

    /** Starts the launcher activity as AppStart does (splash, then the tabs). */
    protected Activity launchMain() throws Exception {
        return AppStart.launch();
    }

    /** Starts an activity by its intent, as Android would, and settles it. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        if (intent == null) intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Settle.settle();
        return activity;
    }

    /** Logs the user in through the app's own login call and keeps the user, as the login screen does. */
    protected UserBean login(String name, String password) {
        final UserBean[] out = new UserBean[1];
        UserManager.getInstance().passportLogin(RuntimeEnvironment.getApplication(), name, password, new HibernateCallback<UserBean>() {
            @Override
            public void onSuccess(SuccessResponse<UserBean> response) {
                out[0] = response.body();
                UserManager.getInstance().setUser(out[0]);
            }

            @Override
            public void onFailed(ErrorResponse response) {
            }
        });
        Settle.settle();
        assertNotNull("login of " + name, out[0]);
        return out[0];
    }

    /** The replacement server's data of that name (its store's field: "games", "menus", "update", ...), to change what it holds. */
    @SuppressWarnings("unchecked")
    public static <T> T serverData(StubServer server, String name) {
        return (T) ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), name);
    }

    /** One of this test's server's data lists. */
    protected List<JSONObject> serverData(String name) {
        return serverData(server, name);
    }

    protected static List<String> texts(Activity activity) {
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    protected static List<String> texts(View view) {
        return AppStart.texts(view);
    }

    /** The first visible view showing exactly this text, or null. */
    public static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing this text (or its nearest clickable parent) and settles. */
    protected static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        click(view);
    }

    protected static void click(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
        Settle.settle();
    }

    /** The next activity the given one started (and takes it off the queue). */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The last toast's text, or null. */
    protected static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
