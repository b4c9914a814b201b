package com.kakao.group.io.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * A database as the API level gives it.
 */
public class DatabaseWrapper {
    public final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }
}
