package com.kakao.group.io.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The database wrapper of API level 8 and later.
 */
public class SQLiteDatabaseWrapper extends DatabaseWrapper {

    public SQLiteDatabaseWrapper(SQLiteDatabase database) {
        super(database);
    }
}
