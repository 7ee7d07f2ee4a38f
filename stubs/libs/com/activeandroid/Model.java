/*
 * Stand-in for com.activeandroid.Model of ActiveAndroid (pardom/ActiveAndroid), written for this
 * app: a row of the table that its class maps (see TableInfo). save() inserts the object when it
 * has no id yet (and takes the new id), else updates its row; delete() removes its row.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public abstract class Model {

    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /** Inserts or updates this object's row; returns its id. */
    public final Long save() {
        TableInfo info = TableInfo.get(getClass());
        synchronized (Cache.LOCK) {
            SQLiteDatabase db = Cache.openDatabase(info);
            if (mId == null) {
                SQLiteStatement insert = db.compileStatement(info.insertSql());
                try {
                    info.bindValues(insert, this);
                    long id = insert.executeInsert();
                    if (id != -1) {
                        mId = id;
                    }
                } finally {
                    insert.close();
                }
            } else {
                SQLiteStatement update = db.compileStatement(info.updateSql());
                try {
                    int n = info.bindValues(update, this);
                    update.bindLong(n + 1, mId);
                    update.executeUpdateDelete();
                } finally {
                    update.close();
                }
            }
        }
        return mId;
    }

    /** Removes this object's row, if it was saved. */
    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.get(getClass());
        synchronized (Cache.LOCK) {
            Cache.openDatabase(info).delete(TableInfo.quote(info.getTableName()),
                    TableInfo.quote(TableInfo.ID_NAME) + " = ?", new String[]{mId.toString()});
        }
    }

    /** Two saved objects are equal when they are rows of the same table with the same id. */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Model && mId != null) {
            Model other = (Model) obj;
            return mId.equals(other.mId) && TableInfo.get(getClass()).getTableName()
                    .equals(TableInfo.get(other.getClass()).getTableName());
        }
        return this == obj;
    }

    @Override
    public int hashCode() {
        if (mId == null) {
            return super.hashCode();
        }
        return 31 * TableInfo.get(getClass()).getTableName().hashCode() + mId.hashCode();
    }

    @Override
    public String toString() {
        return TableInfo.get(getClass()).getTableName() + "@" + mId;
    }
}
