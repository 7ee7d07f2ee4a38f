package com.miriren.softsky.dao.http.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.main.activity.AppStatics;
import com.miriren.softsky.http.download.DownloadManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the download, settings and update tests: resets the app's singletons that outlive a
 * test in Robolectric's sandbox, picks the network, starts the download service (Robolectric's
 * startService creates none) and finds what the user clicks in a game row.
 */
public final class Downloads {
    private Downloads() {
    }

    /** Drops the singletons and caches that hold the last test's context, settings, tasks, fragments or paths. */
    public static void reset() {
        AppStatics.reset();
    }

    /** Robolectric's network is mobile; this makes it Wi-Fi (true) or mobile again (false). */
    public static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Creates and starts the download service as Android would for startService. */
    public static GameDownloadService service() {
        return Robolectric.buildService(GameDownloadService.class).create().startCommand(0, 1).get();
    }

    public static DownloadManager<GameDownloadModel> manager() {
        return GameDownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
    }

    /** The next started activity of this class (others before it are dropped), or null. */
    public static Intent nextStarted(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** All activities started since the last look, in order. */
    public static List<Intent> allStarted() {
        List<Intent> out = new ArrayList<Intent>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            out.add(intent);
        }
        return out;
    }

    /** The view showing `button` in the list row that shows `title`. */
    public static View inRow(Activity activity, String title, String button) {
        View row = AppTestBase.findText(activity.getWindow().getDecorView(), title);
        while (row != null && AppTestBase.findText(row, button) == null) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        if (row == null) throw new AssertionError("no row with " + title + " and " + button);
        return AppTestBase.findText(row, button);
    }



}
