/*
 * Stand-in for com.umeng.analytics.MobclickAgent of the Umeng analytics SDK, written for this app:
 * the analytics service is not rebuilt, so the page-session calls record nothing and send nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    /** Would start a page session for context; records nothing. */
    public static void onResume(Context context) {
    }

    /** Would end the page session for context; records nothing. */
    public static void onPause(Context context) {
    }
}
