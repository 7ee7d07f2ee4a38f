package com.miriren.softsky.apps;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small app-wide helpers: text checks and formatting, clipboard, soft keyboard, device and network
 * facts.
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * True for null, "" or text made of blanks only.
     */
    public static boolean emptyStr(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static void showToastShort(Context context, String msg) {
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // ---------------------------------------------------------------- clipboard

    /**
     * Puts the text on the clipboard. Returns false when there is nothing to copy or no clipboard.
     * Shows nothing; callers tell the user.
     */
    public static boolean CopyToClipboar(Context context, String text) {
        if (context == null || text == null) return false;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) return false;
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /**
     * Copies a gift code (labelled as such) to the clipboard; the caller shows the toast.
     */
    public static void CopyToClipboar2(Context context, String code) {
        if (context == null || code == null) return;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("code", code.trim()));
        }
    }

    // ---------------------------------------------------------------- soft keyboard

    /** Hides the keyboard from whatever view of the activity holds it. */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View focus = activity.getCurrentFocus();
        if (focus == null && activity.getWindow() != null) {
            focus = activity.getWindow().getDecorView();
        }
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Shows the keyboard for the focused field. */
    public static void showSoftInput(Context context) {
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    // ---------------------------------------------------------------- device

    /** The app's versionName ("" if unknown). */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The phone's model name, e.g. "Pixel 6". */
    public static String getPhone_model() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** The API level, as text. */
    public static String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** The Android release, e.g. "7.1.2". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /** Height of the system status bar in pixels (25dp when the system does not say). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            int h = context.getResources().getDimensionPixelSize(id);
            if (h > 0) return h;
        }
        return DisplayUtils.dip2px(context, 25);
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // ---------------------------------------------------------------- formatting

    /**
     * How much of total is done, in whole percent (0 while total is unknown), for progress bars
     * whose int range can't hold byte counts over 2 GB.
     */
    public static int percent(long done, long total) {
        return total > 0 ? (int) (done * 100L / total) : 0;
    }

    /**
     * A byte count as text: "512B", "12.5KB", "3.2MB", "1.05GB".
     */
    public static String formatStr2Size(double size) {
        if (size < 0) size = 0;
        DecimalFormat df = new DecimalFormat("0.##");
        if (size < 1024) {
            return df.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return new DecimalFormat("0.#").format(size / (1024 * 1024)) + "MB";
        } else {
            return df.format(size / (1024L * 1024 * 1024)) + "GB";
        }
    }

    /**
     * A download count with its label: "856次下载", "1.2万次下载", "3.4亿次下载".
     */
    public static String formatStr2Downloads(double count) {
        return formatStr2Downloads2(count) + "次下载";
    }

    /**
     * A download count alone, shortened in 万 / 亿: "856", "1.2万", "3.4亿".
     */
    public static String formatStr2Downloads2(double count) {
        if (count < 0) count = 0;
        DecimalFormat df = new DecimalFormat("0.#");
        if (count < 10000) {
            return String.valueOf((long) count);
        } else if (count < 100000000) {
            return df.format(count / 10000) + "万";
        } else {
            return df.format(count / 100000000) + "亿";
        }
    }

    /**
     * A 10-digit unix time in seconds (as text) shown as "MM-dd HH:mm". Text that is not a number
     * is returned as it is ("" for null).
     */
    public static String formatTime10_month(String time) {
        if (TextUtils.isEmpty(time)) return "";
        try {
            long seconds = Long.parseLong(time.trim());
            // 13 digits would be milliseconds already.
            long millis = time.trim().length() > 10 ? seconds : seconds * 1000L;
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /**
     * The colour between start and end (ARGB, each channel in a straight line) at fraction 0..1.
     */
    public static int evaluate(float fraction, int startValue, int endValue) {
        if (fraction < 0) fraction = 0;
        if (fraction > 1) fraction = 1;
        int sa = (startValue >>> 24) & 0xff, sr = (startValue >> 16) & 0xff, sg = (startValue >> 8) & 0xff, sb = startValue & 0xff;
        int ea = (endValue >>> 24) & 0xff, er = (endValue >> 16) & 0xff, eg = (endValue >> 8) & 0xff, eb = endValue & 0xff;
        return ((sa + (int) (fraction * (ea - sa))) << 24)
                | ((sr + (int) (fraction * (er - sr))) << 16)
                | ((sg + (int) (fraction * (eg - sg))) << 8)
                | (sb + (int) (fraction * (eb - sb)));
    }

    /**
     * The text with every occurrence of part coloured.
     */
    public static SpannableStringBuilder stringUtilColor(int color, String text, String part) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (TextUtils.isEmpty(part) || text == null) return builder;
        int from = 0;
        int index;
        while ((index = text.indexOf(part, from)) >= 0) {
            builder.setSpan(new ForegroundColorSpan(color), index, index + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + part.length();
        }
        return builder;
    }

    /**
     * Sets text on the view with part coloured and clickable through span.
     */
    public static void stringUtilColorClick(final int color, TextView textView, final ClickableSpan span,
                                            String text, String part) {
        if (textView == null) return;
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text != null && !TextUtils.isEmpty(part)) {
            int index = text.indexOf(part);
            if (index >= 0) {
                builder.setSpan(span, index, index + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(color), index, index + part.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
