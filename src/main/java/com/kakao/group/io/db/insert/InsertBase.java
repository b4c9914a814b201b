/*
 * Inserts ContentValues into the held table, returning 1 when the wrapper yields a positive row
 * id, else 0.
 */
package com.kakao.group.io.db.insert;

import android.content.ContentValues;

import com.kakao.group.io.cache.DatabaseHelper;

public class InsertBase {
    private final String table;

    protected InsertBase(String table) {
        this.table = table;
    }

    protected final int insertValues(ContentValues values) {
        return 0L < DatabaseHelper.getInstance().getDatabase().insertRow(table, values) ? 1 : 0;
    }
}
