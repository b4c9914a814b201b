// Stand-in for the Sprinkles ORM (se.emilsjolander.sprinkles, not served by a registry): one SQLite
// database whose version is the number of migrations added; each migration runs once.
package se.emilsjolander.sprinkles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class Sprinkles {

    public static Sprinkles sInstance;

    public Context context;
    public final List<Migration> migrations = new ArrayList<Migration>();

    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    public static Sprinkles init(Context context) {
        if (sInstance == null) {
            sInstance = new Sprinkles();
        }
        sInstance.context = context.getApplicationContext();
        return sInstance;
    }

    public void addMigration(Migration migration) {
        migrations.add(migration);
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (sInstance == null) {
            throw new IllegalStateException("Sprinkles is not initialized");
        }
        if (helper == null || helperContext != sInstance.context) {
            helperContext = sInstance.context;
            final List<Migration> all = sInstance.migrations;
            helper = new SQLiteOpenHelper(sInstance.context, "sprinkles.db", null, Math.max(1, all.size())) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    onUpgrade(db, 0, all.size());
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    for (int i = oldVersion; i < newVersion && i < all.size(); i++) {
                        for (String sql : all.get(i).statements) {
                            db.execSQL(sql);
                        }
                    }
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
