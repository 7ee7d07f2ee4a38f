/*
 * Stand-in for com.activeandroid.app.Application of ActiveAndroid (pardom/ActiveAndroid), written
 * for this app: an Application that sets up ActiveAndroid when the app starts.
 */
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }
}
