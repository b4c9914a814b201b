/*
 * Inserts a collection of items in one transaction, mapping each through the inherited
 * ContentValuesMapper and counting the successful inserts; an empty collection returns 0 without
 * opening a transaction.
 */
package com.kakao.group.io.db.insert;

import android.database.sqlite.SQLiteException;

import com.kakao.group.io.cache.ContentValuesMapper;
import com.kakao.group.io.cache.DatabaseHelper;
import com.kakao.group.io.cache.SQLiteDatabaseWrapper;
import com.kakao.group.util.log.Logger;

import java.util.Collection;

public class InsertAll<T> extends InsertItem<T> {
    public InsertAll(String table, ContentValuesMapper<T> mapper) {
        super(table, mapper);
    }

    public final int insertAll(Collection<T> items) {
        int inserted = 0;
        if (!items.isEmpty()) {
            SQLiteDatabaseWrapper db = DatabaseHelper.getInstance().getDatabase();
            db.beginTransaction();
            try {
                for (T item: items) {
                    // insertItem already yields 1 or 0, so three items with one failed insert give
                    // 2.
                    inserted += insertItem(item) > 0L ? 1 : 0;
                }
                // Reached only if every insert returned normally; a thrown exception skips this,
                // so endTransaction ends without commit and the exception propagates.
                db.database.setTransactionSuccessful();
            } finally {
                try {
                    // Errors from ending the transaction are logged or dropped; either resets the
                    // returned count to 0.
                    db.endTransaction();
                } catch (SQLiteException e) {
                    inserted = 0;
                    Logger.error(e);
                } catch (IllegalStateException ignore) {
                    inserted = 0;
                }
            }
        }
        return inserted;
    }
}
