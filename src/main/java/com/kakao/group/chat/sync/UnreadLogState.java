/*
 * Finds chats with seen logs not yet reported. READER keeps a row only when last_seen_log_id is
 * greater than last_update_seen_id, and returns null otherwise. It keeps both IDs, so a caller can
 * see the range between them.
 */
package com.kakao.group.chat.sync;

import android.database.Cursor;

import com.kakao.group.io.cache.reader.CursorReader;

/**
 * Represents a local log state which has unseen logs.
 */
public class UnreadLogState {

    /**
     * READER reads by position: id, then last_update_seen_id, then last_seen_log_id. This order is
     * the reverse of LastSeenState.COLUMNS.
     */
    public static final String[] COLUMNS = {
            "id", "last_update_seen_id", "last_seen_log_id",
    };

    public static final CursorReader<UnreadLogState> READER = new CursorReader<UnreadLogState>() {
        @Override
        public UnreadLogState read(Cursor cursor) {
            final long chatId = cursor.getLong(0);
            final long lastUpdateSeenId = cursor.getLong(1);
            final long lastSeenLogId = cursor.getLong(2);
            // Example: update 10 and seen 14 gives a state; 14 and 14 gives null, which callers
            // must filter out.
            return lastSeenLogId > lastUpdateSeenId //
                    ? new UnreadLogState(chatId, lastUpdateSeenId, lastSeenLogId)
                    : null;
        }
    };

    public final long chatId;
    public final long lastUpdateSeenId;
    public final long lastSeenLogId;

    public UnreadLogState(long chatId, long lastUpdateSeenId, long lastSeenLogId) {
        this.chatId = chatId;
        this.lastUpdateSeenId = lastUpdateSeenId;
        this.lastSeenLogId = lastSeenLogId;
    }
}
