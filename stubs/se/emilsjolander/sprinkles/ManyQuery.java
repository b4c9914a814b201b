// Stand-in for the Sprinkles ORM (se.emilsjolander.sprinkles, not served by a registry): a query for
// many rows of one model class.
package se.emilsjolander.sprinkles;

import android.database.Cursor;

public final class ManyQuery<T extends Model> {

    private final Class<T> cls;
    private final String sql;
    private final String[] args;

    ManyQuery(Class<T> cls, String sql, String[] args) {
        this.cls = cls;
        this.sql = sql;
        this.args = args;
    }

    public CursorList<T> get() {
        Cursor cursor = Sprinkles.getDatabase().rawQuery(sql, args);
        return new CursorList<T>(cursor, cls);
    }
}
