/*
 * Updates each item of a collection inside one transaction, using the shared whereClause with
 * per-item whereArgs from the ColumnProvider, and sums the rows affected.
 */
package com.kakao.group.io.db.update;

import android.database.sqlite.SQLiteException;

import com.kakao.group.io.cache.ContentValuesMapper;
import com.kakao.group.io.cache.DatabaseHelper;
import com.kakao.group.io.cache.SQLiteDatabaseWrapper;
import com.kakao.group.io.cache.binding.ColumnProvider;
import com.kakao.group.util.log.Logger;

import java.util.Collection;

public class UpdateAll<T> extends UpdateItem<T, UpdateAll<T>> {
    private final ColumnProvider<T> binder;

    public UpdateAll(String table, ContentValuesMapper<T> mapper, ColumnProvider<T> binder) {
        super (table, mapper);
        this.binder = binder;
    }

    public final int updateAll(Collection<T> items) {
        int updated = 0;
        if (!items.isEmpty()) {
            SQLiteDatabaseWrapper db = DatabaseHelper.getInstance().getDatabase();
            db.beginTransaction();
            try {
                for (T item: items) {
                    // item-dependent 한 where args 를 지정한다.
                    whereArgs = binder.getColumns(item);
                    updated += super.updateItem(item);
                }
                db.database.setTransactionSuccessful();
            } finally {
                try {
                    // A failure ending the transaction resets the total to 0, with SQLiteException
                    // logged and IllegalStateException dropped; an empty collection skips all this
                    // and returns 0.
                    db.endTransaction();
                } catch (SQLiteException e) {
                    Logger.error(e);
                    updated = 0;
                } catch (IllegalStateException ignore) {
                    updated = 0;
                }
            }
        }
        return updated;
    }
}
