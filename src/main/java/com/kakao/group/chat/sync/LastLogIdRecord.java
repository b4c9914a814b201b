/*
 * Records a chat's new last log ID for the room table. WRITER puts only last_log_id into the
 * values, leaving chatId for the caller to use when choosing the row.
 */
package com.kakao.group.chat.sync;

import android.content.ContentValues;

import com.kakao.group.io.cache.ContentValuesMapper;

/**
 * Represents locally saved last log ID.
 */
public class LastLogIdRecord {

    public final long chatId;
    public final long lastLogId;

    public LastLogIdRecord(long chatId, long lastLogId) {
        this.chatId = chatId;
        this.lastLogId = lastLogId;
    }

    public static final ContentValuesMapper<LastLogIdRecord> WRITER = new ContentValuesMapper<LastLogIdRecord>() {
        @Override
        public ContentValues toContentValues(final LastLogIdRecord object) {
            final ContentValues values = new ContentValues();
            values.put("last_log_id", object.lastLogId);
            return values;
        }
    };

}
