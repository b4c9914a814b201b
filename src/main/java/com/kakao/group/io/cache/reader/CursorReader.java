/*
 * Reads one value of type T from a cursor row; the two shared readers return column 0 as a long or
 * int, or zero when the cursor is null.
 */
package com.kakao.group.io.cache.reader;

import android.database.Cursor;

public interface CursorReader<T> {

    public static CursorReader<Long> LONG_READER = new CursorReader<Long>() {
        @Override
        public Long read(Cursor cursor) {
            return cursor == null ? 0L : cursor.getLong(0);
        }
    };

    public static CursorReader<Integer> INT_READER = new CursorReader<Integer>() {
        @Override
        public Integer read(Cursor cursor) {
            return cursor == null ? 0 : cursor.getInt(0);
        }
    };

    T read(Cursor cursor);
}
