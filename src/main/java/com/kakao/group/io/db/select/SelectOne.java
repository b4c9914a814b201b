package com.kakao.group.io.db.select;

import android.database.Cursor;

import com.kakao.group.io.cache.reader.CursorReader;

/**
 * 하나를 선택한다. 단일 건을 선택하거나, 여러 건이 선택될 가능성이 있는 경우 첫번째만 취한다.
 */
public class SelectOne<T> extends SelectBase<T, SelectOne<T>> {
    public SelectOne(String table, CursorReader<T> cursorMapper) {
        super(table, cursorMapper);
    }

    /**
     * @return the first row of the query result, or null if there is none.
     */
    public final T first() {
        // Starts as null so finally closes only a cursor that query() actually returned.
        Cursor c = null;
        try {
            c = query();
            if (c.moveToFirst()) {
                // Only the first row is read; finally still closes the cursor on this early
                // return.
                return cursorMapper.read(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Reached when the result has no rows.
        return null;
    }
}
