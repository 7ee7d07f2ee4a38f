/*
 * Lazily creates one shared manager instance and hands out a new forum tab list fragment for the
 * main screen.
 */
package com.miriren.softsky.forum;

import com.miriren.softsky.forum.fragment.ForumTabListFragment;

public class AppForumManager {
    public static AppForumManager instance;

    private AppForumManager() {
    }

    public static AppForumManager create() {
        if (instance == null) {
            instance = new AppForumManager();
        }
        return instance;
    }

    /**
     * Builds a fresh fragment on every call; nothing is cached.
     */
    public ForumTabListFragment createMain() {
        return new ForumTabListFragment();
    }
}
