package com.kakao.group.io.db.upsert;

import android.content.ContentValues;

import com.kakao.group.io.cache.DatabaseHelper;
import com.kakao.group.io.cache.SQLiteDatabaseWrapper;

/**
 * update 를 먼저 시도하고, 갱신된 행이 없으면 insert 한다.
 * @param <E> fluent interface impl
 */
public abstract class UpsertBase<E extends UpsertBase> {
    private final String table;
    public String whereClause = null;
    public String[] whereArgs = null;

    protected UpsertBase(String table) {
        this.table = table;
    }

    /**
     * Update and insert run here without a transaction of their own.
     */
    protected final int upsertValues(ContentValues values) {
        SQLiteDatabaseWrapper db = DatabaseHelper.getInstance().getDatabase();
        int updated = db.updateRows(table, values, whereClause, whereArgs);
        // Insert runs only when no row matched, so values added by writeValues never reach an
        // update.
        if (updated <= 0) {
            writeValues(values); // insert 전에 추가 값을 채운다.
            return 0L < db.insertRow(table, values) ? 1 : 0;
        }
        // Returns the matched count for an update, or 1 or 0 for an insert.
        return updated;
    }

    protected abstract void writeValues(ContentValues values);
}
