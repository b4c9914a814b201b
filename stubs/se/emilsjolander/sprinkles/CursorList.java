// Stand-in for the Sprinkles ORM (se.emilsjolander.sprinkles, not served by a registry): the rows of
// a query, read into models.
package se.emilsjolander.sprinkles;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class CursorList<T extends Model> {

    private final Cursor cursor;
    private final Class<T> cls;

    CursorList(Cursor cursor, Class<T> cls) {
        this.cursor = cursor;
        this.cls = cls;
    }

    /**
     * Reads every row and closes the cursor.
     */
    public List<T> asList() {
        List<T> list = new ArrayList<T>();
        ModelInfo info = ModelInfo.from(cls);
        try {
            while (cursor.moveToNext()) {
                T model = cls.newInstance();
                model.readFrom(cursor, info);
                list.add(model);
            }
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
