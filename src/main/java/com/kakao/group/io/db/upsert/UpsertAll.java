/*
 * Upserts a collection in one transaction: for each item it sets per-item whereArgs from the
 * ColumnProvider, tries an update, inserts when nothing matched, and sums the results.
 */
package com.kakao.group.io.db.upsert;

import android.database.sqlite.SQLiteException;

import com.kakao.group.io.cache.ContentValuesMapper;
import com.kakao.group.io.cache.DatabaseHelper;
import com.kakao.group.io.cache.SQLiteDatabaseWrapper;
import com.kakao.group.io.cache.binding.ColumnProvider;
import com.kakao.group.util.log.Logger;

import java.util.Collection;

public class UpsertAll<T> extends UpsertItem<T, UpsertAll<T>> {
    private final ColumnProvider<T> binder;

    public UpsertAll(String table, ContentValuesMapper<T> mapper, ColumnProvider<T> binder) {
        super (table, mapper);
        this.binder = binder;
    }

    public final int upsertAll(Collection<T> items) {
        int upserted = 0;
        if (!items.isEmpty()) {
            SQLiteDatabaseWrapper db = DatabaseHelper.getInstance().getDatabase();
            db.beginTransaction();
            try {
                for (T item: items) {
                    whereArgs = binder.getColumns(item);
                    // upsertItem returns the rows updated, or 1 for an insert; two items, one
                    // updating 2 rows and one inserted, give a total of 3.
                    long rowId = super.upsertItem(item);
                    upserted += 0 < rowId ? rowId : 0;
                }
                db.database.setTransactionSuccessful();
            } finally {
                try {
                    // A failure ending the transaction sets the total to 0, logging
                    // SQLiteException; an exception from the loop skips setTransactionSuccessful
                    // and propagates.
                    db.endTransaction();
                } catch (SQLiteException e) {
                    Logger.error(e);
                    upserted = 0;
                } catch (IllegalStateException ignore) {
                    upserted = 0;
                }
            }
        }
        return upserted;
    }
}
