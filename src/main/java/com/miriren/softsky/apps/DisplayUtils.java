package com.miriren.softsky.apps;

import android.content.Context;

/**
 * dp to pixel conversion for the current display.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    /** dp to whole pixels, rounded (a positive dp never gives 0). */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int px = (int) (dpValue * scale + 0.5f);
        if (px == 0 && dpValue > 0) px = 1;
        return px;
    }

    /** Same as {@link #dip2px}. */
    public static int dip2Px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}
