/*
 * Stores analytics data in one SQLite database per app key, and gives the rest of the package
 * checked insert, query, update and delete calls on it. getInstance hands out one cached instance
 * per key. The constructor opens the database through DatabaseHelper. The helper builds the
 * nine-table schema on first open, applies stepwise changes when it finds an older schema version,
 * and turns on foreign-key enforcement whenever a writable connection opens. Each data call first
 * checks the table name against the fixed validTables set, so SQL built from the tableName
 * argument can only name the known tables.
 */
package com.kakao.kinsight.sdk.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Callers reach instances only through getInstance, because the constructor is private.
 */
final class AnalyticsDatabase {

    //Default database version
    private static final int DATABASE_VERSION = 5;
    
    //region Public API

    public static AnalyticsDatabase getInstance(Context context, String appKey) {
        if (null == context) {
            throw new IllegalArgumentException("context cannot be null");
        }

        AnalyticsDatabase analyticsDatabase;
        // An android.test.RenamingDelegatingContext gets a new, uncached instance on every call,
        // so a test context never shares an entry in the instances map and never leaves one
        // behind.
        if (context.getClass().getName().equals("android.test.RenamingDelegatingContext")) {
            analyticsDatabase = new AnalyticsDatabase(context, appKey);
        } else {
            // The lookup and the put run under one lock, so two threads asking for the same new
            // key get the same instance and do not open the database twice. The constructor, which
            // opens the database, also runs inside this lock.
            synchronized (lock) {

                analyticsDatabase = instances.get(appKey);
                if (null == analyticsDatabase) {
                    analyticsDatabase = new AnalyticsDatabase(context, appKey);
                    instances.put(appKey, analyticsDatabase);
                }
            }
        }

        return analyticsDatabase;
    }

    /**
     * Returns the new row id. insertOrThrow raises SQLException on a constraint failure, such as a
     * duplicate uuid, where plain insert would return -1.
     */
    public final long insert(String tableName, ContentValues contentValues) {
        if (!isValidTable(tableName)) {
            throw new IllegalArgumentException(String.format("tableName %s is invalid", tableName));
        }

        return database.insertOrThrow(tableName, null, contentValues);
    }

    /**
     * Uses SQLiteQueryBuilder so that a projection of exactly {"_count"} is rewritten to COUNT(*).
     * That gives one row holding the number of rows that match constraint, or of the whole table
     * when constraint is null.
     */
    public final Cursor query(String tableName, String[] projection, String constraint, String[] args, String sort) {
        if (!isValidTable(tableName)) {
            throw new IllegalArgumentException(String.format("tableName %s is invalid", tableName));
        }

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables(tableName);

        // Only this exact one-column case is mapped; a projection such as {"_count", "uuid"} is
        // passed through unchanged and asks for a real column named _count.
        if (null != projection && 1 == projection.length && "_count".equals(projection[0])) {
            sqLiteQueryBuilder.setProjectionMap(countProjection);
        }

        // GROUP BY and HAVING are always null; constraint is the WHERE clause, and its ?
        // placeholders are bound from args in order.
        return sqLiteQueryBuilder.query(database, projection, constraint, args, null, null, sort);
    }

    /**
     * Returns the number of rows changed, which is 0 when constraint matches nothing.
     */
    public final int update(String tableName, ContentValues contentValues, String constraint, String[] args) {
        if (!isValidTable(tableName)) {
            throw new IllegalArgumentException(String.format("tableName %s is invalid", tableName));
        }

        return database.update(tableName, contentValues, constraint, args);
    }

    public final int delete(String tableName, String constraint, String[] args) {
        if (!isValidTable(tableName)) {
            throw new IllegalArgumentException(String.format("tableName %s is invalid", tableName));
        }

        // With a null constraint every row is deleted. The where clause "1" matches every row and
        // makes delete report the real count, for example 3 for a table that held three rows.
        if (null == constraint) {
            return database.delete(tableName, "1", null);
        }

        return database.delete(tableName, constraint, args);
    }

    //endregion

    //region Private helper methods

    private static boolean isValidTable(String tableName) {
        // Matching is exact and case-sensitive, so "Events" or "events " is rejected, just as null
        // is.
        if (null == tableName) {
            return false;
        }

        return validTables.contains(tableName);
    }

    //endregion

    //region Fields

    final SQLiteDatabase database;

    /**
     * Maps the pseudo-column _count to COUNT(*) for the single-column count case in query.
     */
    private static final Map<String, String> countProjection;
    /**
     * Names of the nine tables created by onCreate, and the only names the data methods accept.
     */
    private static final Set<String> validTables;
    /**
     * Monitor that guards instances; the empty array serves only as a lock object.
     */
    private static final Object[] lock = new Object[0];
    /**
     * Open instances keyed by app key. Entries are only ever added, so each key keeps its open
     * database for the life of the process.
     */
    private static final Map<String, AnalyticsDatabase> instances = new HashMap<String, AnalyticsDatabase>();

    //endregion

    //region Constructor

    static {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("_count", "COUNT(*)");
        // Both static collections are wrapped as unmodifiable, so this shared state cannot change
        // after class initialization.
        countProjection = Collections.unmodifiableMap(map);

        HashSet<String> set = new HashSet<String>();
        set.add("app_keys");
        set.add("attributes");
        set.add("events");
        set.add("event_history");
        set.add("event_flow");
        set.add("sessions");
        set.add("staged_header_uuids");
        set.add("staged_event_mappings");
        // A table added in onCreate or onUpgrade must also be listed here, or every data call that
        // names it throws IllegalArgumentException.
        set.add("info");

        validTables = Collections.unmodifiableSet(set);
    }

    private AnalyticsDatabase(Context context, String appKey) {
        // Each app key gets its own database file, whose name embeds the DeviceUtils.sha256 value
        // of the key, so different keys never share tables.
        String databaseName = String.format("com.kakao.kinsight.sdk.android.%s.sqlite", DeviceUtils.sha256(appKey));
        DatabaseHelper databaseHelper = new DatabaseHelper(context, databaseName);

        // getWritableDatabase is the call that runs onCreate or onUpgrade when needed, and it does
        // so on the calling thread. It can throw if the file cannot be opened, in which case no
        // instance is created or cached.
        database = databaseHelper.getWritableDatabase();
    }

    //endregion

    //region Helper classes

    private static final class DatabaseHelper extends SQLiteOpenHelper {

        final private Context context;

        public DatabaseHelper(Context context, String databaseName) {
            // DATABASE_VERSION decides which hook runs: a missing file runs onCreate, and a stored
            // version below it runs onUpgrade with that older version.
            super(context, databaseName, null, DATABASE_VERSION);
            
            this.context = context;
        }

        /**
         * Builds the full current schema in one pass, so a fresh install never goes through
         * onUpgrade. Child tables point to parents by _id: sessions to app_keys; events,
         * event_history and event_flow to sessions; attributes to events; and
         * staged_event_mappings to both staged_header_uuids and events.
         */
        @Override
        public final void onCreate(SQLiteDatabase db) {
            if (null == db) {
                throw new IllegalArgumentException("db cannot be null");
            }

            //region Create AppKeys table
            db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT UNIQUE NOT NULL, " +
                            "%s TEXT UNIQUE NOT NULL, %s INTEGER NOT NULL CHECK (%s >= 0), %s INTEGER NOT NULL CHECK(%s IN (%s, %s)));",
                    "app_keys", "_id",
                    "app_key",
                    "uuid", "created_time",
                    "created_time",
                    "opt_out", "opt_out", "0", "1"));
            //endregion

            //region Create Sessions table
            db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER REFERENCES %s(%s) NOT NULL, " +
                            "%s TEXT UNIQUE NOT NULL, %s INTEGER CHECK (%s >= 0), %s INTEGER CHECK (%s >= 0), %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, " +
                            "%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s TEXT, %s TEXT);",
                    "sessions", "_id",
                    "app_key_ref", "app_keys", "_id",
                    "uuid", "session_start_timestamp",
                    "session_start_timestamp", "session_elapsed_time",
                    "session_elapsed_time", "kinsight_library_version", "iu", "app_version", "android_version",
                    "android_sdk", "device_model",
                    "device_manufacturer", "locale_language",
                    "locale_country", "first_run",
                    "network_carrier", "network_country",
                    "custom_dimension"));
            //endregion

            //region Create Events table
            db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER REFERENCES %s(%s) NOT NULL, " +
                            "%s TEXT UNIQUE NOT NULL, %s TEXT, %s INTEGER CHECK (%s >= 0));", "events", "_id",
                    "session_key_ref", "sessions", "_id",
                    "uuid", "event_name",
                    "timestamp", "timestamp"));
            //endregion

            //region Create EventsHistory table
            db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER REFERENCES %s(%s) NOT NULL, " +
                            "%s TEXT NOT NULL CHECK(%s IN (%s, %s)), %s TEXT, %s INTEGER);", "event_history", "_id",
                    "session_key_ref", "sessions", "_id",
                    "type", "type", 0, 1,
                    "name", "processed_in_blob"));
            //endregion

            //region Create EventFlow table
            db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER REFERENCES %s(%s) NOT NULL, %s TEXT);",
                    "event_flow", "_id",
                    "session_key_ref", "sessions", "_id",
                    "name"));
            //endregion

            //region Create Attributes table
            db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER REFERENCES %s(%s) NOT NULL, " +
                            "%s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER);",
                    "attributes", "_id",
                    "events_key_ref", "events", "_id",
                    "attribute_key", "attribute_value", "attribute_value_type"));
            //endregion

            //region Create StagedHeaderUuids table
            db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT UNIQUE NOT NULL);",
                    "staged_header_uuids", "_id",
                    "uuid"));
            //endregion

            //region Create StagedEventMappings table
            db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER REFERENCES %s(%s) NOT NULL, " +
                            "%s INTEGER REFERENCES %s(%s) NOT NULL);", "staged_event_mappings", "_id",
                    "staged_header_uuids_key_ref", "staged_header_uuids", "_id",
                    "events_key_ref", "events", "_id"));
            //endregion

            //region Create Info table
            db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s INTEGER NOT NULL CHECK(%s >= 0), %s INTEGER, " +
                            "%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT);", "info", "_id",
                    "play_attribution", "last_session_start", "last_session_start",
                    "first_run", "cookie", "custom_d0", "custom_d1",
                    "custom_d2", "custom_d3", "custom_d4", "custom_d5",
                    "custom_d6", "custom_d7", "custom_d8", "custom_d9"));
            //endregion

            //region Insert default info data
            ContentValues cv = new ContentValues();
            // Seeds the one default info row. last_session_start must be non-null and at least 0
            // under the table's CHECK, and first_run starts as true for a new database.
            cv.put("last_session_start", 0);
            cv.put("first_run", true);
            db.insertOrThrow("info", null, cv);
            //endregion

        }

        @Override
        public final void onOpen(SQLiteDatabase db) {
            super.onOpen(db);

            if (!db.isReadOnly()) {
                db.execSQL("PRAGMA foreign_keys = ON;");
            }
        }

        /**
         * Each block tests oldVersion on its own, so an old database runs every later block in
         * order. For example, an upgrade from version 3 runs only the version-4 and version-5
         * steps, which add custom_d0 to custom_d9, sessions.custom_dimension and
         * attributes.attribute_value_type. Any schema change needs the same change in onCreate
         * plus a new block here for the new version.
         */
        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	
        	Log.w("Kinsight", String.format("oldVersion: %d, newVersion: %d", oldVersion, newVersion));
            
            //region upgrades from versions below 2
            if (oldVersion < 2) {
                //Create 'Event Flow' table
                db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER REFERENCES %s(%s) NOT NULL, %s TEXT);",
                        "event_flow", "_id",
                        "session_key_ref", "sessions", "_id",
                        "name"));
            }
            //endregion

            //region <3 to newer
            if (oldVersion < 3) {
                //Add the cookie column
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", "info", "cookie"));
                
                //Drop the old 'identifiers' table
                db.execSQL("DROP TABLE IF EXISTS identifiers;");
            }
            
            // The ten columns are added with one ALTER each because SQLite's ALTER TABLE adds a
            // single column per statement.
            if(oldVersion < 4) {
                //Add 10 columns for custom dimensions
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", "info", "custom_d0"));
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", "info", "custom_d1"));
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", "info", "custom_d2"));
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", "info", "custom_d3"));
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", "info", "custom_d4"));
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", "info", "custom_d5"));
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", "info", "custom_d6"));
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", "info", "custom_d7"));
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", "info", "custom_d8"));
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", "info", "custom_d9"));
                
                //Add a column which will hold all of the custom dimension values for each session
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", "sessions", "custom_dimension"));
            }
            
            if(oldVersion < 5) {
                //Add attribute value type column
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "attributes", "attribute_value_type"));
            }
            //endregion

        }
    }

    //endregion
}
