/*
 * Stand-in for com.baiiu.filter.util.UIUtil of baiiu's DropDownMenu library, written for this app:
 * dp to pixels and layout inflation (the method name keeps the library's spelling).
 */
package com.baiiu.filter.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class UIUtil {

    private UIUtil() {
    }

    /** dp in pixels for the context's screen density, rounded. */
    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Inflates layoutId with root's layout parameters, without attaching it to root. */
    public static View infalte(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root, false);
    }
}
