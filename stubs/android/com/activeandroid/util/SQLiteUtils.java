// Stand-in for the ActiveAndroid library in this project: turns cursor rows into Model objects.
package com.activeandroid.util;

import android.database.Cursor;

import com.activeandroid.Model;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class SQLiteUtils {
    private SQLiteUtils() {
    }

    /**
     * One object per row: each @Column field takes the cursor column of the same name (absent
     * columns leave the field as it is), and "Id" becomes getId(). The cursor is not closed.
     */
    public static <T extends Model> List<T> processCursor(Class<T> type, Cursor cursor) {
        List<T> result = new ArrayList<T>();
        try {
            Field idField = Model.class.getDeclaredField("id");
            idField.setAccessible(true);
            List<Field> fields = Model.columnFields(type);
            int idIndex = cursor.getColumnIndex("Id");
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Every row gets a fresh instance here, whereas ActiveAndroid first looks the row
                // id up in its entity cache and reuses an instance already loaded for that id.
                T item = type.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(Model.columnName(field));
                    if (index >= 0) {
                        setField(item, field, cursor, index);
                    }
                }
                if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                    idField.set(item, cursor.getLong(idIndex));
                }
                result.add(item);
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot read " + type.getName() + " rows", e);
        }
        return result;
    }

    private static void setField(Object item, Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> t = field.getType();
        if (cursor.isNull(index)) {
            if (!t.isPrimitive()) {
                field.set(item, null);
            }
        } else if (t == int.class || t == Integer.class) {
            field.set(item, cursor.getInt(index));
        } else if (t == long.class || t == Long.class) {
            field.set(item, cursor.getLong(index));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(item, cursor.getInt(index) != 0);
        } else if (t == double.class || t == Double.class) {
            field.set(item, cursor.getDouble(index));
        } else if (t == float.class || t == Float.class) {
            field.set(item, cursor.getFloat(index));
        } else {
            field.set(item, cursor.getString(index));
        }
    }
}
