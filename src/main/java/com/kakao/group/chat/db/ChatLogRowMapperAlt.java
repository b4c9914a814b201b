/*
 * Stateless singleton CursorReader that hands every row to the ChatLogRowMapper singleton, so it
 * yields the same decrypted ChatLogItem for each chat_logs row.
 */
package com.kakao.group.chat.db;

import android.database.Cursor;

import com.kakao.group.io.cache.reader.CursorReader;

final class ChatLogRowMapperAlt implements CursorReader {
    private static final ChatLogRowMapperAlt INSTANCE = new ChatLogRowMapperAlt();

    private ChatLogRowMapperAlt() {
    }

    public static CursorReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(Cursor cursor) {
        return ChatLogRowMapper.getInstance().read(cursor);
    }
}
