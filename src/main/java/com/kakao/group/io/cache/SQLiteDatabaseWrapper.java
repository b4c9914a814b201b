/*
 * Thin wrapper over an SQLiteDatabase. When AppConfig.debuggable is set, it logs each insert,
 * update, delete, query and transaction boundary as SQL text, then calls the matching
 * SQLiteDatabase method. The wrapped database is a public field, which DatabaseHelper and
 * Repository use directly for isOpen, close, setTransactionSuccessful and insertOrThrow.
 */
package com.kakao.group.io.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.kakao.group.build.AppConfig;
import com.kakao.group.util.log.Logger;

public class SQLiteDatabaseWrapper {

    public SQLiteDatabase database;

    public SQLiteDatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Formats bind arguments for logging only: null gives an empty string, and {"5", "x"} gives ",
     * [5, x]".
     */
    private static String formatArgs(String[] args) {
        return args == null ? "" : ", [" + TextUtils.join(", ", args) + "]";
    }

    public final long insertRow(String table, ContentValues values) {
        if (AppConfig.debuggable) {
            Logger.log(Logger.LogCategory.SQL, true, String.format("INSERT INTO %s VALUES %s", table, values));
        }
        // Returns the new row id, or -1 when the insert fails, without throwing.
        return database.insert(table, null, values);
    }

    public final int updateRows(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (AppConfig.debuggable) {
            Logger.log(Logger.LogCategory.SQL, true, String.format("UPDATE SET %s FROM %s WHERE %s", values, table, whereClause + formatArgs(whereArgs)));
        }
        // Returns the number of rows changed; a null whereClause applies to every row.
        return database.update(table, values, whereClause, whereArgs);
    }

    public final int deleteRows(String table, String whereClause, String[] whereArgs) {
        if (AppConfig.debuggable) {
            Logger.log(Logger.LogCategory.SQL, true, String.format("DELETE FROM %s WHERE %s %s", table, whereClause, formatArgs(whereArgs)));
        }
        // Returns the number of rows deleted; a null whereClause deletes every row.
        return database.delete(table, whereClause, whereArgs);
    }

    public final Cursor queryRows(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (AppConfig.debuggable) {
            try {
                // The logged text appends the arguments to the selection and is never run. A
                // failure while building it is only logged, so the real query still runs.
                final String sql = SQLiteQueryBuilder.buildQueryString(false, table, columns, selection + formatArgs(selectionArgs), groupBy, having,
                        orderBy, limit);
                Logger.log(Logger.LogCategory.SQL, true, sql);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return database.query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public final Cursor rawQuery(String sql, String[] selectionArgs) {
        // Not logged, unlike the other operations.
        return database.rawQuery(sql, selectionArgs);
    }

    public final void beginTransaction() {
        if (AppConfig.debuggable) {
            Logger.log(Logger.LogCategory.SQL, true, "++beginTransaction");
        }
        database.beginTransaction();
    }

    public final void endTransaction() {
        if (AppConfig.debuggable) {
            Logger.log(Logger.LogCategory.SQL, true, "--endTransaction");
        }
        database.endTransaction();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash delegate to the wrapped database, so two wrappers around the same
        // database are equal.
        return o instanceof SQLiteDatabaseWrapper && database.equals(((SQLiteDatabaseWrapper) o).database);
    }

    @Override
    public int hashCode() {
        return database.hashCode();
    }

    @Override
    public String toString() {
        return database.toString();
    }
}
