/*
 * Checks that LaunchDownloadActivity is exported, so another app can open it by name. It also
 * checks that starting it with an APKNAME extra downloads that game from the test server and then
 * opens the package installer. The Downloads statics are reset before and after the test. A fresh
 * download manager and Wi-Fi are set up before the start, and the download has already finished
 * when start returns.
 */
package com.miriren.softsky.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.Settle;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.Downloads;
import com.miriren.softsky.http.download.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** LaunchDownloadActivity, the external install entry (extra APKNAME "x_<id>.apk"). */
public class LaunchDownloadActivityTest extends AppTestBase {

    @Before
    @After
    public void freshStatics() {
        Downloads.reset();
    }

    @Test
    public void anotherAppStartsAGamesDownloadAndInstall() throws Exception {
        // another app may start it by its name
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), LaunchDownloadActivity.class), 0).exported);
        DownloadManager<GameDownloadModel> dm = Downloads.fresh();
        Downloads.wifi();

        // The name "softsky_9.apk" selects game 9, which the activity turns into the path
        // /gamesdown/9.apk that is looked up below.
        LaunchDownloadActivity a = start(LaunchDownloadActivity.class, new Intent().putExtra("APKNAME", "softsky_9.apk"));
        assertTrue(texts(a).toString(), texts(a).contains("剑侠情缘手游"));
        GameDownloadModel model = dm.getTask(server.baseUrl() + "/gamesdown/9.apk").get();
        assertEquals(State.SUCCESS, model.getStatus());
        // The file on disk must match, byte for byte, what the server served for that URL.
        assertArrayEquals(Downloads.served(server.baseUrl() + "/gamesdown/9.apk"), Files.readAllBytes(new File(model.getAbsolutePath()).toPath()));

        Settle.advance(5000); // the check animation, then the installer
        // The installer intent comes from the application's queue of started activities; after it,
        // the activity must be finishing.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(a.isFinishing());
    }
}
