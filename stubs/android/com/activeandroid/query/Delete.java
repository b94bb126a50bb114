// Stand-in for the ActiveAndroid library in this project: deletes every row of one model table.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

public final class Delete {
    private Class<? extends Model> type;

    public Delete from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    /** Returns the number of rows deleted. */
    public int execute() {
        Table table = type == null ? null : type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException("Delete needs from() with a @Table model class");
        }
        return ActiveAndroid.getDatabase().delete(table.name(), "1", null);
    }
}
