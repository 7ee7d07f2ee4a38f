/*
 * Stand-in for com.activeandroid.ActiveAndroid of ActiveAndroid (pardom/ActiveAndroid), written for
 * this app: sets up the database from the manifest's <meta-data> AA_DB_NAME (default
 * "Application.db"), AA_DB_VERSION (default 1) and AA_MODELS (comma-separated Model class names,
 * whose tables are made at once; other Model classes get theirs on first use).
 */
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ActiveAndroid {

    private static final String TAG = "ActiveAndroid";

    private ActiveAndroid() {
    }

    /** Opens the app's database; a second call with another context starts over with it. */
    public static synchronized void initialize(Context context) {
        Bundle meta = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            android.util.Log.w(TAG, "No application info for " + context.getPackageName());
        }
        if (meta == null) {
            meta = new Bundle();
        }

        String dbName = meta.getString("AA_DB_NAME");
        if (dbName == null || dbName.trim().length() == 0) {
            dbName = "Application.db";
        }
        int dbVersion = 1;
        Object version = meta.get("AA_DB_VERSION");
        if (version instanceof Number) {
            dbVersion = ((Number) version).intValue();
        } else if (version != null) {
            try {
                dbVersion = Integer.parseInt(version.toString().trim());
            } catch (NumberFormatException e) {
                android.util.Log.w(TAG, "AA_DB_VERSION is not a number: " + version);
            }
        }
        if (dbVersion < 1) {
            dbVersion = 1;
        }

        List<Class<? extends Model>> models = new ArrayList<Class<? extends Model>>();
        String names = meta.getString("AA_MODELS");
        if (names != null) {
            for (String name : names.split(",")) {
                name = name.trim();
                if (name.length() == 0) {
                    continue;
                }
                try {
                    Class<?> type = Class.forName(name, true, context.getClassLoader());
                    if (Model.class.isAssignableFrom(type)) {
                        models.add(type.asSubclass(Model.class));
                    } else {
                        android.util.Log.w(TAG, name + " in AA_MODELS is not a Model");
                    }
                } catch (ClassNotFoundException e) {
                    android.util.Log.w(TAG, "Model class in AA_MODELS not found: " + name);
                }
            }
        }
        Cache.initialize(context, dbName, dbVersion, models);
    }

    /** Closes the database. */
    public static synchronized void dispose() {
        Cache.dispose();
    }
}
