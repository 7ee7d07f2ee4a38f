/*
 * Stand-in for com.activeandroid.util.Log of ActiveAndroid (pardom/ActiveAndroid), written for this
 * app: logging that goes to android.util.Log.
 */
package com.activeandroid.util;

public final class Log {

    private Log() {
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
