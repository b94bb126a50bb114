// Stand-in for the ActiveAndroid library in this project: deletes every row of one model table.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public final class Delete {
    private Class<? extends Model> type;

    public Delete from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    /** Returns the number of rows deleted. */
    public int execute() {
        if (type == null) {
            throw new IllegalStateException("Delete without from()");
        }
        return ActiveAndroid.getDatabase().delete(Model.tableName(type), "1", null);
    }
}
