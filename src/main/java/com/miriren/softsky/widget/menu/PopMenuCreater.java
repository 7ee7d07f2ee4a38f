/*
 * Keeps one shared creator and at most one current PopMenu. create dismisses the previous menu and
 * makes a fresh one for the given context and contentId, and build returns it.
 */
package com.miriren.softsky.widget.menu;

import android.content.Context;

/**
 * menu工厂
 */
public class PopMenuCreater {
    public static PopMenuCreater instance;
    private static PopMenu menu;

    private PopMenuCreater(Context context) {

    }

    /**
     * @param contentId 用来区分弹出menu的activty
     */
    public static PopMenuCreater create(Context context, int contentId) {
        // The creator keeps nothing from the context; only the menu built below uses it.
        if (instance == null)
            instance = new PopMenuCreater(context);
        if (menu != null)
            menu.dismiss();
        menu = new PopMenu(context, contentId);
        return instance;
    }

    public PopMenu build() {
        return menu;
    }
}
