/*
 * Stand-in for com.activeandroid.Cache of ActiveAndroid (pardom/ActiveAndroid), written for this
 * app: holds the application context and the open database once ActiveAndroid.initialize ran, and
 * makes sure each Model class's table exists (created on first use, missing columns added).
 */
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class Cache {

    /** Guards the database and the set of tables made; all reads and writes hold it. */
    public static final Object LOCK = new Object();

    private static Context sContext;
    private static Helper sHelper;
    private static final Set<String> sReadyTables = new HashSet<String>();

    private Cache() {
    }

    static void initialize(Context context, String dbName, int dbVersion, List<Class<? extends Model>> models) {
        synchronized (LOCK) {
            dispose();
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            sHelper = new Helper(sContext, dbName, dbVersion, models);
            // Opening runs onCreate / onUpgrade, which make the tables of the listed models.
            SQLiteDatabase db = sHelper.getWritableDatabase();
            for (Class<? extends Model> model : models) {
                try {
                    ensureTable(db, TableInfo.get(model));
                } catch (RuntimeException e) {
                    // Reported again, to the caller, when the model is used.
                    android.util.Log.e("ActiveAndroid", "No table for " + model.getName(), e);
                }
            }
        }
    }

    static void dispose() {
        synchronized (LOCK) {
            if (sHelper != null) {
                sHelper.close();
            }
            sHelper = null;
            sContext = null;
            sReadyTables.clear();
        }
    }

    public static boolean isInitialized() {
        return sHelper != null;
    }

    public static Context getContext() {
        return sContext;
    }

    /** The database, with the table of info made if it was not yet. Callers hold LOCK. */
    public static SQLiteDatabase openDatabase(TableInfo info) {
        synchronized (LOCK) {
            if (sHelper == null) {
                throw new IllegalStateException("ActiveAndroid is not initialized: call ActiveAndroid.initialize(context)"
                        + " or use com.activeandroid.app.Application");
            }
            SQLiteDatabase db = sHelper.getWritableDatabase();
            ensureTable(db, info);
            return db;
        }
    }

    private static void ensureTable(SQLiteDatabase db, TableInfo info) {
        String key = info.getTableName().toLowerCase(Locale.US);
        if (sReadyTables.contains(key)) {
            return;
        }
        db.execSQL(info.createTableSql());
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + TableInfo.quote(info.getTableName()) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        for (String sql : info.addMissingColumnsSql(existing)) {
            db.execSQL(sql);
        }
        sReadyTables.add(key);
    }

    private static final class Helper extends SQLiteOpenHelper {

        private final List<Class<? extends Model>> mModels;

        Helper(Context context, String name, int version, List<Class<? extends Model>> models) {
            super(context, name, null, version);
            mModels = new ArrayList<Class<? extends Model>>(models);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Class<? extends Model> model : mModels) {
                try {
                    db.execSQL(TableInfo.get(model).createTableSql());
                } catch (IllegalArgumentException e) {
                    android.util.Log.e("ActiveAndroid", "No table for " + model.getName(), e);
                }
            }
        }

        /** Keeps the stored rows; tables and columns that are new get made by ensureTable. */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
