/*
 * Reads the chats whose local log lags behind the server. READER compares the local last log ID
 * with the server-known last log ID. It returns a state only when the local ID is smaller, and
 * null otherwise.
 */
package com.kakao.group.chat.sync;

import android.database.Cursor;

import com.kakao.group.io.cache.reader.CursorReader;

/**
 * Represents local log state.
 */
public class ChatLogSyncState {

    public final long chatId;
    public final long lastLogId;
    public final long lastUpdateSeenId;

    /**
     * READER reads these columns by position 0 to 3, so this order must not change.
     */
    public static final String[] COLUMNS =
            {"id", "last_log_id", "server_known_last_log_id", "last_update_seen_id"};

    public static final CursorReader<ChatLogSyncState> READER = new CursorReader<ChatLogSyncState>() {
        @Override
        public ChatLogSyncState read(final Cursor cursor) {
            final long chatId = cursor.getLong(0);
            final long lastLogId = cursor.getLong(1);
            final long serverKnownLastLogId = cursor.getLong(2);
            final long lastUpdateSeenId = cursor.getLong(3);
            // Example: local 40 and server 45 gives a state; 45 and 45 gives null, so callers must
            // skip nulls. The server value is used only for this check and is not kept.
            return lastLogId < serverKnownLastLogId //
                    ? new ChatLogSyncState(chatId, lastLogId, lastUpdateSeenId)
                    : null;
        }
    };

    public ChatLogSyncState(long chatId, long lastLogId, long lastUpdateSeenId) {
        this.chatId = chatId;
        this.lastLogId = lastLogId;
        this.lastUpdateSeenId = lastUpdateSeenId;
    }

}
