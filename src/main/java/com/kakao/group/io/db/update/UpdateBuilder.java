/*
 * Accumulates column values through chained put calls, then updates matching rows with them using
 * the inherited whereClause and whereArgs.
 */
package com.kakao.group.io.db.update;

import android.content.ContentValues;

public class UpdateBuilder extends UpdateBase<UpdateBuilder> {
    private final ContentValues values = new ContentValues();
    public UpdateBuilder(String table) {
        super(table);
    }

    public final UpdateBuilder putInt(String name, int value) {
        values.put(name, value);
        return this;
    }

    public final UpdateBuilder putLong(String name, long value) {
        values.put(name, value);
        return this;
    }

    public final UpdateBuilder putBoolean(String name, boolean value) {
        values.put(name, value);
        return this;
    }

    public final UpdateBuilder putString(String name, String value) {
        values.put(name, value);
        return this;
    }

    /**
     * The same ContentValues are reused on each call, so update can be repeated; a key put twice
     * keeps only its last value.
     */
    public final int update() {
        return updateValues(values);
    }
}
