/*
 * Stand-in for com.activeandroid.query.From of ActiveAndroid (pardom/ActiveAndroid), written for
 * this app: the FROM part of a Select or Delete, with its WHERE (several where() calls are joined
 * with AND; their values are SQL parameters), ORDER BY and LIMIT.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final boolean mDelete;
    private final TableInfo mTable;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<String>();
    private String mOrderBy;
    private String mLimit;

    From(boolean delete, Class<? extends Model> table) {
        mDelete = delete;
        mTable = TableInfo.get(table);
    }

    /** Adds a condition; each ? in clause takes the next of args. */
    public From where(String clause, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        if (args != null) {
            for (Object arg : args) {
                mArgs.add(TableInfo.toArg(arg));
            }
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    public From limit(String limit) {
        mLimit = limit;
        return this;
    }

    /**
     * For a Select, the matching rows as objects of the table's class; for a Delete, removes the
     * matching rows and gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        List<T> result = new ArrayList<T>();
        synchronized (Cache.LOCK) {
            SQLiteDatabase db = Cache.openDatabase(mTable);
            if (mDelete) {
                db.delete(TableInfo.quote(mTable.getTableName()), mWhere.length() > 0 ? mWhere.toString() : null,
                        args());
                return result;
            }
            Cursor cursor = db.rawQuery(toSql(), args());
            try {
                while (cursor.moveToNext()) {
                    result.add((T) mTable.load(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /** For a Select, the first matching row, or null; for a Delete, removes the rows and gives null. */
    public <T extends Model> T executeSingle() {
        if (!mDelete) {
            limit(1);
        }
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }

    private String toSql() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(TableInfo.quote(mTable.getTableName()));
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mOrderBy != null && mOrderBy.trim().length() > 0) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit != null && mLimit.trim().length() > 0) {
            sql.append(" LIMIT ").append(mLimit);
        }
        return sql.toString();
    }

    private String[] args() {
        return mArgs.isEmpty() ? null : mArgs.toArray(new String[mArgs.size()]);
    }
}
