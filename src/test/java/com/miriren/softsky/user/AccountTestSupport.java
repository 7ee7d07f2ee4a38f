package com.miriren.softsky.user;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.main.activity.AppStatics;
import com.miriren.softsky.AppStart;
import com.miriren.softsky.main.activity.MainActivity;
import com.miriren.softsky.setting.CacheLocal;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Shared by the account and gift tests: resets the login state that survives between tests (the
 * UserManager observers of earlier tests' screens, the cached login prefs) and reads what the
 * user sees in list rows, dialogs and the clipboard.
 */
public final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /**
     * Forgets earlier tests' observers and the stored login (uid, remembered name and password),
     * and MainActivity's static fragment manager (an earlier test's MainActivity is never
     * destroyed, so the next one would keep showing that one's tabs).
     */
    public static void reset() {
        AppStatics.reset();
        CacheLocal cache = CacheLocal.getCache(RuntimeEnvironment.getApplication());
        cache.writeLocale("uid", "");
        cache.writeLocale("passport_uname", "");
        cache.writeLocale("passport_pwd", "");
    }

    public static String pref(String key) {
        return CacheLocal.getCache(RuntimeEnvironment.getApplication()).readLocale(key);
    }

    /** The list row (a direct child of a list view) that shows this text. */
    public static View row(View root, String text) {
        View view = AppTestBase.findText(root, text);
        if (view == null) throw new AssertionError("no row shows " + text);
        while (!(view.getParent() instanceof AbsListView)) {
            ViewParent parent = view.getParent();
            if (!(parent instanceof View)) throw new AssertionError(text + " is not in a list");
            view = (View) parent;
        }
        return view;
    }


    /** The texts of the dialog shown last, or an empty list when none is showing. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return java.util.Collections.emptyList();
        return AppStart.texts(dialog.getWindow().getDecorView());
    }

    public static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.hasPrimaryClip() ? String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()) : null;
    }
}
