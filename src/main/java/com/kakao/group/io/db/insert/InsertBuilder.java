/*
 * Collects column values through chained put calls and inserts them as one row via InsertBase.
 */
package com.kakao.group.io.db.insert;

import android.content.ContentValues;

public class InsertBuilder extends InsertBase {
    private final ContentValues values = new ContentValues();

    public InsertBuilder(String table) {
        super(table);
    }

    public final InsertBuilder putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    public final InsertBuilder putInt(String key, int value) {
        values.put(key, value);
        return this;
    }

    public final InsertBuilder putLong(String key, long value) {
        values.put(key, value);
        return this;
    }

    /**
     * Values persist after insert, so calling it again inserts the same row again; a repeated key
     * keeps only the last put.
     */
    public final int insert() {
        return insertValues(values);
    }
}
