/*
 * Saves a chat's latest log onto its room row. WRITER maps the log to ContentValues: log ID, type
 * code, attachment and send time are stored as given. The message is run through
 * ChatRoomDao.cipher before storage, and a JSON encryption flag is written beside it.
 */
package com.kakao.group.chat.sync;

import android.content.ContentValues;

import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.chat.model.ChatEncryptionFlag;
import com.kakao.group.io.cache.ContentValuesMapper;
import com.kakao.loco.json.Json;
import com.kakao.loco.services.carriage.model.ChatLog;

/**
 * Represents locally saved last log.
 */
public class ChatLastLogRecord {

    public final long chatId;
    public final ChatLog chatLog;

    public ChatLastLogRecord(long chatId, ChatLog chatLog) {
        this.chatId = chatId;
        this.chatLog = chatLog;
    }

    /**
     * Sets only these six columns; chatId is not among them, so the target row has to be chosen by
     * the caller.
     */
    public static final ContentValuesMapper<ChatLastLogRecord> WRITER = new ContentValuesMapper<ChatLastLogRecord>() {
        @Override
        public ContentValues toContentValues(final ChatLastLogRecord object) {
            final ChatLog chatLog = object.chatLog;
            final ContentValues values = new ContentValues();
            values.put("last_log_id", chatLog.logId);
            values.put("last_chat_log_type", chatLog.type.getIntValue());
            final ChatEncryptionFlag flag = new ChatEncryptionFlag();
            flag.encrypted = true; // mark as encrypted
            values.put("last_message", ChatRoomDao.cipher.encrypt(chatLog.message)); // protect
            // Column "v" receives the Json.toJson form of the flag, whose encrypted field is true.
            values.put("v", Json.toJson(flag));
            values.put("last_chat_log_extra", chatLog.getAttachmentValue());
            values.put("last_updated_at", chatLog.sendAt);
            return values;
        }
    };

}
