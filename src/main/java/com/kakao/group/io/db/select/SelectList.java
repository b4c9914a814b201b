/*
 * Runs the configured SelectBase query and converts each cursor row with the CursorReader into a
 * list, closing the cursor afterwards.
 */
package com.kakao.group.io.db.select;

import android.database.Cursor;

import com.kakao.group.io.cache.reader.CursorReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 여러 건을 선택한다.
 */
public class SelectList<T> extends SelectBase<T, SelectList<T>> {
    public SelectList(String table, CursorReader<T> cursorMapper) {
        super(table, cursorMapper);
    }

    /**
     * @return returns a list describing the query result.
     */
    public final List<T> list() {
        Cursor cursor = null;
        CursorReader<T> reader = cursorMapper;
        List<T> items = new ArrayList<T>();
        try {
            cursor = query();
            if (cursor.moveToFirst()) {
                do {
                    T item = reader.read(cursor);
                    // Rows the reader maps to null are skipped, so the list can be shorter than
                    // the row count; no rows give an empty list rather than null.
                    if (item != null) {
                        items.add(item);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }
}
