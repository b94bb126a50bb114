// Stand-in for the ActiveAndroid library in this project: holds the one open SQLite database and
// creates a table per registered Model class.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

public final class ActiveAndroid {
    private static DatabaseHelper helper;

    private ActiveAndroid() {
    }

    /** Replaces any earlier configuration and opens the database, creating the model tables. */
    public static synchronized void initialize(Configuration configuration) {
        // Unlike ActiveAndroid, which ignores a second initialize once initialized, this stub
        // closes the open database and starts again with the new configuration.
        dispose();
        helper = new DatabaseHelper(configuration);
        helper.getWritableDatabase();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    /** Throws android.database.SQLException when SQLite rejects the statement. */
    public static void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    public static synchronized void dispose() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        private final Configuration configuration;

        DatabaseHelper(Configuration configuration) {
            super(configuration.context, configuration.databaseName, null, configuration.databaseVersion);
            this.configuration = configuration;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        /**
         * ActiveAndroid's helper also runs the SQL migration scripts from the app's assets on
         * upgrade; this stub runs none.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Existing tables are kept as they are; only missing ones are created.
            createTables(db);
        }

        private void createTables(SQLiteDatabase db) {
            for (Class<? extends Model> type : configuration.modelClasses) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                        .append(Model.tableName(type))
                        .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : Model.columnFields(type)) {
                    sql.append(", ").append(Model.columnName(field)).append(' ').append(sqlType(field.getType()));
                }
                db.execSQL(sql.append(')').toString());
            }
        }

        private static String sqlType(Class<?> type) {
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == boolean.class || type == Boolean.class) {
                return "INTEGER";
            }
            if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
                return "REAL";
            }
            return "TEXT";
        }
    }
}
