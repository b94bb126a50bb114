// Stand-in for the ActiveAndroid library in this project: a row of the table named by @Table, with
// the @Column fields as columns and an "Id" row id.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    // Set by save() and by SQLiteUtils.processCursor (through reflection, by this name).
    private Long id;

    public final Long getId() {
        return id;
    }

    /** Inserts the row, or updates it when it already has an id; returns the id (null if the insert failed). */
    public final Long save() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String table = tableName(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(getClass())) {
                putValue(values, columnName(field), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (id != null && db.update(table, values, "Id = ?", new String[] {id.toString()}) > 0) {
            return id;
        }
        long rowId = db.insert(table, null, values);
        id = rowId == -1 ? null : Long.valueOf(rowId);
        return id;
    }

    public final void delete() {
        if (id != null) {
            ActiveAndroid.getDatabase().delete(tableName(getClass()), "Id = ?", new String[] {id.toString()});
            id = null;
        }
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    /** Shared with the query classes and SQLiteUtils. */
    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table annotation");
        }
        return table.name();
    }

    public static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    /** The @Column fields of type and its superclasses below Model, made accessible. */
    public static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
