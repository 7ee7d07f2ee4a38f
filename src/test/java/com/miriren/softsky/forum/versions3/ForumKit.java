package com.miriren.softsky.forum.versions3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.forum.adapter.SubjectDetailAdapter;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Small helpers shared by the forum and forum-user job tests. */
public final class ForumKit {
    private ForumKit() {
    }

    /** The visible action-bar menu icons of a screen, left to right. */
    public static List<ImageView> menuIcons(Activity activity) {
        List<ImageView> out = new ArrayList<ImageView>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<ImageView> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == R.id.menu_img) out.add((ImageView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The shown views with this id under a root, in tree order. */
    public static List<View> shown(View root, int id) {
        List<View> out = new ArrayList<View>();
        shown(root, id, out);
        return out;
    }

    private static void shown(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The floors a thread screen holds (its list's adapter), loaded or not on screen. */
    public static SubjectDetailAdapter floors(Activity thread) {
        ListView list = (ListView) shown(thread.getWindow().getDecorView(), R.id.fragment_listview).get(0);
        return (SubjectDetailAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The drawable resource an image view was given. */
    public static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The root view of the dialog shown last. */
    public static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** Clicks a view and lets the work settle. */
    public static void tap(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
        Settle.settle();
    }

    /** Asks the replacement server directly (GET base + pathAndQuery) and returns its answer. */
    public static String ask(String base, String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
