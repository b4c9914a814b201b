/*
 * Opens, creates and upgrades the app's single SQLite database file, and runs the queries that the
 * repositories in this package build. Creation and upgrades read SQL scripts from raw resources
 * and execute them one statement at a time. A lazily built, process-wide helper hands out one
 * SQLiteDatabaseWrapper and reopens it whenever it has been closed. queryList and queryFirst turn
 * cursor rows into entities through a Repository's fromCursor. close and reset drop that wrapper,
 * and reset also drops the helper itself, so the next getInstance builds a fresh one.
 */
package com.kakao.group.io.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.application.Resettable;
import com.kakao.group.util.log.Logger;
import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper implements Resettable {

    /**
     * Used only to open the raw SQL script resources.
     */
    private final Context context;
    /**
     * Cached wrapper handed out by getDatabase. It is read and replaced only inside the
     * synchronized getDatabase and close, and reset sets it to null.
     */
    private SQLiteDatabaseWrapper database;

    private static volatile DatabaseHelper instance = null;

    /**
     * Double-checked locking. The volatile field lets callers skip the lock once the helper is
     * published. The second null check inside the lock stops two threads that both saw null from
     * building two helpers.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    // Published only once registered, so a helper made while no application is
                    // set (a late background write) is not kept.
                    DatabaseHelper helper = new DatabaseHelper(GlobalApplication.getInstance());
                    GlobalApplication.getInstance().addDisposable(helper);
                    instance = helper;
                }
            }
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        // Version 14 is the schema the scripts produce. The first getWritableDatabase calls
        // onCreate when the file is missing, or onUpgrade when the stored version is lower.
        super(context, "kakaogroup.db", null, 14);
        this.context = context;
    }

    /**
     * Closes and forgets the current helper before removing the file, so the next getInstance
     * opens a new, empty database and runs onCreate.
     */
    public static void deleteDatabase(Context context) {
        if (instance != null) {
            instance.close();
            instance = null;
        }
        context.deleteDatabase("kakaogroup.db");
    }

    /**
     * DB does not exist. Create tables from the create script.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info("Trying to create database table because it isn't existed [ kakaogroup.db ].");
        InputStream input = null;
        try {
            Resources res = context.getResources();
            input = res.openRawResource(R.raw.db_create);
            final String sql = IOUtils.toString(input);
            // Statements are split only on ';', so a statement must not contain ';' itself, for
            // example inside a string literal or a trigger body, or it is cut in two. Fragments
            // that are empty after trimming, such as the text after a final ';', are skipped.
            final String[] createScripts = sql.split(";");
            for (String createScript : createScripts) {
                final String script = createScript.trim();
                if (!script.equals("")) {
                    db.execSQL(script);
                    Logger.debug("execSQL : " + script);
                }
            }
        } catch (Exception e) {
            // Errors are logged and rethrown, so the creation is rolled back and the database is
            // not marked at version 14.
            Logger.error("Could not create the database table according to the SQL statement [ kakaogroup.db ].", e);
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(input);
        }
    }

    /**
     * Runs every upgrade script from the old DB version onwards.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases have no break, so the scripts run in sequence from oldVersion up to 13. For
        // example, an old version of 11 runs the scripts for 11, 12 and 13. newVersion is not
        // read, so a new schema version needs a new case ahead of the break. Versions below 1, or
        // 14 and above, match no script.
        switch (oldVersion) {
            case 1:
                runUpgradeScript(db, R.raw.db_upgrade_from_1);
            case 2:
                runUpgradeScript(db, R.raw.db_upgrade_from_2);
            case 3:
                runUpgradeScript(db, R.raw.db_upgrade_from_3);
            case 4:
                runUpgradeScript(db, R.raw.db_upgrade_from_4);
            case 5:
                runUpgradeScript(db, R.raw.db_upgrade_from_5);
            case 6:
                runUpgradeScript(db, R.raw.db_upgrade_from_6);
            case 7:
                runUpgradeScript(db, R.raw.db_upgrade_from_7);
            case 8:
                runUpgradeScript(db, R.raw.db_upgrade_from_8);
            case 9:
                runUpgradeScript(db, R.raw.db_upgrade_from_9);
            case 10:
                runUpgradeScript(db, R.raw.db_upgrade_from_10);
            case 11:
                runUpgradeScript(db, R.raw.db_upgrade_from_11);
            case 12:
                runUpgradeScript(db, R.raw.db_upgrade_from_12);
            case 13:
                runUpgradeScript(db, R.raw.db_upgrade_from_13);
                break;

            default:
                break;
        }
    }

    /**
     * Uses the same ";" splitting as onCreate. A failing command stops the rest of this script
     * and the whole upgrade.
     */
    private void runUpgradeScript(SQLiteDatabase db, int rawResource) {
        InputStream scriptInput = null;
        try {
            Resources resources = context.getResources();
            scriptInput = resources.openRawResource(rawResource);
            final String script = IOUtils.toString(scriptInput);
            final String[] commands = script.split(";");
            for (String command : commands) {
                String commandToExecute = command.trim();
                if (!commandToExecute.equals("")) {
                    db.execSQL(commandToExecute);
                    Logger.debug("execSQL : " + commandToExecute);
                }
            }
        } catch (Exception e) {
            Logger.error("Could not create the database table according to the SQL statement [ kakaogroup.db ].", e);
            // Rethrowing aborts onUpgrade, so the stored version keeps its old value and the next
            // open runs the upgrade again from that version.
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(scriptInput);
        }
    }

    public synchronized SQLiteDatabaseWrapper getDatabase() throws SQLiteException {
        // A wrapper whose database was closed elsewhere is replaced. On this first or renewed
        // open, getWritableDatabase may run onCreate or onUpgrade.
        if (database == null || !database.database.isOpen()) {
            final SQLiteDatabase sqliteDatabase = getWritableDatabase();
            database = new SQLiteDatabaseWrapper(sqliteDatabase);
        }
        return database;
    }

    private Cursor rawQuery(final String sql, final String[] selectionArgs) throws SQLiteException {
        return getDatabase().rawQuery(sql, selectionArgs);
    }

    final int deleteRows(String table, String whereClause, String[] whereArgs) throws SQLiteException {
        return getDatabase().deleteRows(table, whereClause, whereArgs);
    }

    final int updateRows(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getDatabase().updateRows(table, values, whereClause, whereArgs);
    }

    /**
     * rawQuery only prepares the statement, and moving to the first row makes it execute. The
     * cursor is then closed at once, and any rows the statement returns are discarded.
     */
    public final void execSql(final String sql, final String[] selectionArgs) {
        final Cursor c = getDatabase().rawQuery(sql, selectionArgs);
        c.moveToFirst();
        c.close();
    }

    /**
     * Maps every row through repository.fromCursor on the calling thread. Rows it maps to null are
     * left out, and a query with no rows gives an empty list, not null. The cursor is closed even
     * when fromCursor throws.
     */
    public final <T> ArrayList<T> queryList(final Repository<T> repository, final String sql, final String[] selectionArgs)
            throws SQLiteException {
        Cursor cursor = null;
        final ArrayList<T> result = new ArrayList<T>();
        try {
            cursor = rawQuery(sql, selectionArgs);

            if (cursor.moveToFirst()) {
                do {
                    final T record = repository.fromCursor(cursor);
                    if (record != null) {
                        result.add(record);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads only the first row. Returns null when there is no row or when fromCursor maps that row
     * to null.
     */
    public final <T> T queryFirst(final Repository<T> repository, final String sql, final String[] selectionArgs)
            throws SQLiteException {
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, selectionArgs);
            if (cursor.moveToFirst()) {
                final T record = repository.fromCursor(cursor);
                if (record != null) {
                    return record;
                }
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized void close() {
        super.close();
        // If getDatabase was never called, database is null; the exception this raises is
        // swallowed, along with any close failure.
        try {
            database.database.close();
            database = null;
        } catch (Exception e) {
        }
    }

    @Override
    public final void reset() {
        // Close failures are ignored. The finally block clears both the wrapper and the singleton,
        // so the next getInstance creates and registers a new helper.
        try {
            this.close();
        } catch (final Exception e) {
        } finally {
            this.database = null;
            instance = null;
        }
    }
}
