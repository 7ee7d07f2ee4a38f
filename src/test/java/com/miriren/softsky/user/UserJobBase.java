package com.miriren.softsky.user;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.setting.CacheLocal;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Timer;

/**
 * Base of the profile and Mine-tab job tests (sections L and M): resets the app's static state
 * those jobs read, opens the profile screen and the Mine tab, and asks the server what it holds.
 */
public abstract class UserJobBase extends AppTestBase {

    /** Logs in and opens the profile editor, as the action-bar user icon does when logged in. */
    protected UserInfoEditerActivity openProfile(String name, String password) {
        login(name, password);
        return start(UserInfoEditerActivity.class, null);
    }

    /** Starts the app (logged in when name is given) and shows the Mine tab. */
    protected Activity mineTab(String name, String password) throws Exception {
        if (name != null) login(name, password);
        Activity main = launchMain();
        clickText(main, "我的");
        return main;
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** Stops a screen's SMS countdown (a java.util.Timer in its field mTimer) so it does not outlive the test. */
    protected static void stopCountdown(Activity activity) throws Exception {
        Field field = activity.getClass().getDeclaredField("mTimer");
        field.setAccessible(true);
        Timer timer = (Timer) field.get(activity);
        if (timer != null) timer.cancel();
    }

    protected static String pref(String key) {
        return CacheLocal.getCache(RuntimeEnvironment.getApplication()).readLocale(key);
    }

    /** The server's envelope for GET /v3/action?params (params as name, value, ...). */
    protected JSONObject ask(String action, String... params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            query.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (InputStream in = new URL(server.baseUrl() + "/v3/" + action + "?" + query).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The user as the server now holds it. */
    protected JSONObject serverUser(String uid) throws Exception {
        return ask("xyuser/info", "uid", uid).getJSONObject("data");
    }

    /** Whether the server takes this name and password. */
    protected boolean serverAccepts(String name, String password) throws Exception {
        return ask("rtkuser/login", "username", name, "password", password).getIntValue("code") == 200;
    }
}
