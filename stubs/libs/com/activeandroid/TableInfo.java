/*
 * Part of the stand-in for ActiveAndroid (pardom/ActiveAndroid), written for this app: how one
 * Model class maps to its table. The table name comes from @Table (else the class's simple name);
 * the columns from the @Column fields of the class and its superclasses up to Model, private ones
 * included; the row id is the column "Id". Field types: String, int/Integer, long/Long,
 * short/Short, float/Float, double/Double, boolean/Boolean (stored 0/1) and enums (stored by
 * name()).
 */
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {

    public static final String ID_NAME = "Id";

    private static final Map<Class<?>, TableInfo> INFOS = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final Class<? extends Model> mType;
    private final String mTableName;
    private final List<Field> mFields;
    private final List<String> mColumnNames;

    /** The mapping of type, made once and kept. */
    public static TableInfo get(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        return info;
    }

    private TableInfo(Class<? extends Model> type) {
        if (Modifier.isAbstract(type.getModifiers())) {
            throw new IllegalArgumentException(type.getName() + " is abstract and has no table");
        }
        mType = type;
        Table table = type.getAnnotation(Table.class);
        mTableName = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();

        // Superclass fields first, so columns come in declaration order from the top down.
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(c);
        }
        Collections.reverse(chain);
        List<Field> fields = new ArrayList<Field>();
        List<String> names = new ArrayList<String>();
        Set<String> seen = new HashSet<String>();
        seen.add(ID_NAME.toLowerCase(Locale.US));
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = column.name().length() > 0 ? column.name() : field.getName();
                if (!seen.add(name.toLowerCase(Locale.US))) {
                    android.util.Log.w("ActiveAndroid", "Skipping duplicate column " + name + " of " + type.getName());
                    continue;
                }
                sqlType(field.getType()); // fails early on a type that can't be stored
                field.setAccessible(true);
                fields.add(field);
                names.add(name);
            }
        }
        mFields = Collections.unmodifiableList(fields);
        mColumnNames = Collections.unmodifiableList(names);
    }

    public Class<? extends Model> getType() {
        return mType;
    }

    public String getTableName() {
        return mTableName;
    }

    public List<String> getColumnNames() {
        return mColumnNames;
    }

    /** CREATE TABLE IF NOT EXISTS for this table. */
    public String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(mTableName))
                .append(" (").append(quote(ID_NAME)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < mFields.size(); i++) {
            sql.append(", ").append(quote(mColumnNames.get(i))).append(' ').append(sqlType(mFields.get(i).getType()));
        }
        return sql.append(')').toString();
    }

    /** ALTER TABLE statements adding the columns that existing (lower-cased names) lacks. */
    public List<String> addMissingColumnsSql(Set<String> existing) {
        List<String> sqls = new ArrayList<String>();
        for (int i = 0; i < mFields.size(); i++) {
            String name = mColumnNames.get(i);
            if (!existing.contains(name.toLowerCase(Locale.US))) {
                sqls.add("ALTER TABLE " + quote(mTableName) + " ADD COLUMN " + quote(name) + ' '
                        + sqlType(mFields.get(i).getType()));
            }
        }
        return sqls;
    }

    /** INSERT of all columns, values as parameters in column order. */
    public String insertSql() {
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < mColumnNames.size(); i++) {
            if (i > 0) {
                cols.append(", ");
                marks.append(", ");
            }
            cols.append(quote(mColumnNames.get(i)));
            marks.append('?');
        }
        if (mColumnNames.isEmpty()) {
            return "INSERT INTO " + quote(mTableName) + " DEFAULT VALUES";
        }
        return "INSERT INTO " + quote(mTableName) + " (" + cols + ") VALUES (" + marks + ")";
    }

    /** UPDATE of all columns of the row whose id is the last parameter. */
    public String updateSql() {
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(mTableName)).append(" SET ");
        for (int i = 0; i < mColumnNames.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(mColumnNames.get(i))).append(" = ?");
        }
        if (mColumnNames.isEmpty()) {
            sql.append(quote(ID_NAME)).append(" = ").append(quote(ID_NAME));
        }
        return sql.append(" WHERE ").append(quote(ID_NAME)).append(" = ?").toString();
    }

    /** Binds the column values of model to statement's parameters 1..n; returns n. */
    public int bindValues(SQLiteStatement statement, Model model) {
        for (int i = 0; i < mFields.size(); i++) {
            Object value;
            try {
                value = mFields.get(i).get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            bind(statement, i + 1, value);
        }
        return mFields.size();
    }

    /** Makes an object of this type from the cursor's current row. */
    public Model load(Cursor cursor) {
        Model model;
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(mType.getName() + " needs a constructor without arguments", e);
        }
        int idIndex = cursor.getColumnIndex(ID_NAME);
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            model.setId(cursor.getLong(idIndex));
        }
        for (int i = 0; i < mFields.size(); i++) {
            int index = cursor.getColumnIndex(mColumnNames.get(i));
            if (index < 0) {
                continue;
            }
            Field field = mFields.get(i);
            Object value = read(cursor, index, field.getType());
            if (value == null && field.getType().isPrimitive()) {
                continue;
            }
            try {
                field.set(model, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return model;
    }

    /** Binds one value as SQL parameter index (1-based), by its Java type. */
    public static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Boolean) {
            statement.bindLong(index, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Enum) {
            statement.bindString(index, ((Enum<?>) value).name());
        } else if (value instanceof Model) {
            Long id = ((Model) value).getId();
            if (id == null) {
                statement.bindNull(index);
            } else {
                statement.bindLong(index, id);
            }
        } else {
            statement.bindString(index, value.toString());
        }
    }

    /** A query argument as the text that rawQuery binds. */
    public static String toArg(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Model) {
            Long id = ((Model) value).getId();
            return id == null ? null : id.toString();
        }
        return value.toString();
    }

    public static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    /**
     * Any field type other than String, an enum or the listed integer, boolean and floating types
     * throws here, so a class with such a column cannot be mapped; ActiveAndroid also stores
     * fields that refer to another Model (as that row's id) and byte arrays.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        throw new IllegalArgumentException("Column type not supported: " + type.getName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type.isEnum()) {
            try {
                return Enum.valueOf((Class<? extends Enum>) type, cursor.getString(index));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}
