/*
 * Stateless singleton CursorReader returning column 0 of the current row as a boxed long, which
 * ChatLogDao.getLastLogId uses to read MAX(id).
 */
package com.kakao.group.chat.db;

import android.database.Cursor;

import com.kakao.group.io.cache.reader.CursorReader;

final class LongRowMapper implements CursorReader {
    private static final LongRowMapper INSTANCE = new LongRowMapper();

    private LongRowMapper() {
    }

    @Override
    public Object read(Cursor cursor) {
        return cursor.getLong(0);
    }

    public static CursorReader getInstance() {
        return INSTANCE;
    }
}
