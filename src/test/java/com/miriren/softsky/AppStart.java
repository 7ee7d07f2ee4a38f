/*
 * Runs the app under Robolectric against a local stub server. start sets the server address as a
 * system property before anything launches. launch builds the launcher activity from the package
 * manager's launch intent, also starts the splash screen it asks for, and advances time so pending
 * work can run. The visible texts are then printed in tree order, and the decor view is drawn into
 * a PNG. AppTestBase reuses launch and texts.
 */
package com.miriren.softsky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miriren.softsky.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app on the replacement server. `mvn -q test -Dtest=AppStart` starts the stub
 * server, points the app at it (softsky.server), launches the manifest's MAIN/LAUNCHER activity,
 * lets the work settle, prints the texts on screen and saves target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        // Must be set before launch so that any read at start-up sees the stub's address.
        System.setProperty("softsky.server", server.baseUrl());
        try {
            Activity activity = launch();
            System.out.println("=== " + activity.getClass().getName() + " on " + server.baseUrl());
            for (String text : texts(activity.getWindow().getDecorView())) {
                System.out.println(text);
            }
            save(activity.getWindow().getDecorView(), new File("target/screens/start.png"));
        } finally {
            // Stopped even when launching or saving fails, so a failed run leaves no server
            // running.
            server.stop();
        }
    }

    /** Launches the manifest's MAIN/LAUNCHER activity as Android would, and settles it. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by the name in the launch intent, so this test never names the main
        // activity itself.
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, intent).setup();
        Settle.settle();
        // The splash the launcher starts first shows briefly and closes.
        Intent splash = shadowOf(controller.get()).peekNextStartedActivity();
        // peekNextStartedActivity leaves the intent queued; only a start whose class name ends in
        // SplashActivity is run, and any other start is ignored.
        if (splash != null && splash.getComponent() != null && splash.getComponent().getClassName().endsWith("SplashActivity")) {
            Class<? extends Activity> s = (Class<? extends Activity>) Class.forName(splash.getComponent().getClassName());
            Robolectric.buildActivity(s, splash).setup();
        }
        // Advances 3000 ms so delayed work, such as the splash closing, has its chance to run
        // before the activity is returned.
        Settle.advance(3000);
        return controller.get();
    }

    /** The texts of the visible text views under a view, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view hides its whole subtree, so the walk stops there; the order is
        // depth-first, parent before children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static void save(View view, File file) throws Exception {
        file.getParentFile().mkdirs();
        // At least 1 by 1, because createBitmap rejects a zero size and a view that was never laid
        // out reports 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("saved " + file);
    }
}
