/*
 * Reads the chats whose last seen log is ahead of the last reported seen update. READER builds a
 * state only when last_update_seen_id is smaller than last_seen_log_id, and returns null
 * otherwise.
 */
package com.kakao.group.chat.sync;

import android.database.Cursor;

import com.kakao.group.io.cache.reader.CursorReader;

/**
 * Represents local log state.
 */
public class LastSeenState {

    public final long chatId;
    public final long lastSeenLogId;

    public static final String[] COLUMNS = {"id", "last_seen_log_id", "last_update_seen_id"};

    public static final CursorReader<LastSeenState> READER = new CursorReader<LastSeenState>() {
        @Override
        public LastSeenState read(final Cursor cursor) {
            final long chatId = cursor.getLong(0);
            final long lastSeenLogId = cursor.getLong(1);
            final long lastUpdateSeenId = cursor.getLong(2);
            // Example: seen 30 and update 25 gives a state carrying 30; equal values give null.
            // The constructor is private, so READER is the only way in.
            return lastUpdateSeenId < lastSeenLogId //
                    ? new LastSeenState(chatId, lastSeenLogId)
                    : null;
        }
    };

    private LastSeenState(long chatId, long lastSeenLogId) {
        this.chatId = chatId;
        this.lastSeenLogId = lastSeenLogId;
    }
}
