/*
 * Stateless singleton CursorReader whose read passes the cursor's current row to
 * ChatRoomDao.readRoom and returns its result.
 */
package com.kakao.group.chat.db;

import android.database.Cursor;

import com.kakao.group.io.cache.reader.CursorReader;

final class ChatRowMapper implements CursorReader {
    private static final ChatRowMapper INSTANCE = new ChatRowMapper();

    private ChatRowMapper() {
    }

    public static CursorReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(Cursor cursor) {
        return ChatRoomDao.readRoom(cursor);
    }
}
