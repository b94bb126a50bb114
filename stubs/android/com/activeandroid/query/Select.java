// Stand-in for the ActiveAndroid library in this project: SELECT over one model table, with the
// where/and values passed to SQLite as bind parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.List;

public final class Select {
    private Class<? extends Model> type;
    private String where;
    private final List<String> args = new ArrayList<String>();
    private String orderBy;
    private Integer limit;
    private Integer offset;

    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Select where(String clause, Object... args) {
        where = null;
        this.args.clear();
        return and(clause, args);
    }

    public Select and(String clause, Object... args) {
        where = (where == null ? "" : where + " AND ") + "(" + clause + ")";
        if (args != null) {
            for (Object arg : args) {
                this.args.add(arg instanceof Boolean ? (((Boolean) arg) ? "1" : "0") : String.valueOf(arg));
            }
        }
        return this;
    }

    public Select orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public Select limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Select offset(int offset) {
        this.offset = offset;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) query(limit);
    }

    /** The first matching row, or null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        // The limit of 1 applies only to this query and leaves the builder's own limit as it was,
        // whereas ActiveAndroid's executeSingle sets limit(1) on the builder itself.
        List<? extends Model> rows = query(1);
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    public int count() {
        String sql = "SELECT COUNT(*) FROM " + table() + (where != null ? " WHERE " + where : "");
        return (int) DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), sql, bindArgs());
    }

    private List<? extends Model> query(Integer rowLimit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table());
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (rowLimit != null || offset != null) {
            sql.append(" LIMIT ").append(rowLimit != null ? rowLimit.intValue() : -1);
        }
        if (offset != null) {
            sql.append(" OFFSET ").append(offset.intValue());
        }
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        Cursor cursor = db.rawQuery(sql.toString(), bindArgs());
        try {
            return SQLiteUtils.processCursor(type, cursor);
        } finally {
            cursor.close();
        }
    }

    private String[] bindArgs() {
        return args.toArray(new String[args.size()]);
    }

    private String table() {
        if (type == null) {
            throw new IllegalStateException("Select without from()");
        }
        return Model.tableName(type);
    }
}
