/*
 * create() builds the manager on its first call and returns that same instance afterwards; main()
 * returns a new ClassicTabFragment on every call.
 */
package com.miriren.softsky.classic;

import android.support.v4.app.Fragment;

public class AppClassicManager {
    public static AppClassicManager instance;

    public static AppClassicManager create() {
        if (instance == null) {
            instance = new AppClassicManager();
        }
        return instance;
    }

    private AppClassicManager() {
    }

    public Fragment main() {
        return new ClassicTabFragment();
    }


}
