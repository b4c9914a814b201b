/*
 * Updates rows of the held table with given ContentValues, filtered by the public whereClause and
 * whereArgs that callers set beforehand; returns the wrapper's affected-row count.
 */
package com.kakao.group.io.db.update;

import android.content.ContentValues;

import com.kakao.group.io.cache.DatabaseHelper;

public class UpdateBase<E extends UpdateBase> {
    public String whereClause = null;
    public String[] whereArgs = null;
    private final String table;

    protected UpdateBase(String table) {
        this.table = table;
    }

    protected final int updateValues(ContentValues values) {
        return DatabaseHelper.getInstance().getDatabase().updateRows(table,
                values,
                whereClause,
                whereArgs);
    }
}
