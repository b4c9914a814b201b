/*
 * Turns one chat_logs cursor row into a ChatLogItem, reading each column by name through
 * CursorUtils. The message is decrypted with ChatLogDao.messageCipher only when the v column holds
 * JSON whose encrypted flag is true, and rows with a null v or a false flag are returned as
 * stored.
 */
package com.kakao.group.chat.db;

import android.database.Cursor;

import com.kakao.group.chat.model.item.ChatLogItem;
import com.kakao.group.chat.model.item.LogEncryptionFlag;
import com.kakao.group.io.cache.reader.CursorReader;
import com.kakao.group.util.CursorUtils;
import com.kakao.loco.json.Json;
import com.kakao.loco.services.carriage.model.ChatLogType;
import com.kakao.loco.services.carriage.model.ChatLogTypeDeserializer;

final class ChatLogRowMapper implements CursorReader {
    private static final ChatLogRowMapper INSTANCE = new ChatLogRowMapper();

    private ChatLogRowMapper() {
    }

    public static CursorReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(Cursor cursor) {
        long localId = CursorUtils.getLong(cursor, "chat_id");
        long logId = CursorUtils.getLong(cursor, "id");
        ChatLogType type = ChatLogTypeDeserializer
                .fromIntValue(CursorUtils.getInt(cursor, "type"));
        int authorId = CursorUtils.getInt(cursor, "user_id");
        int sendAt = CursorUtils.getInt(cursor, "created_at");

        long msgId = CursorUtils.getLong(cursor, "client_message_id");
        String message;
        // The v column holds the serialized LogEncryptionFlag written by ChatLogValuesMapper.
        int encryptionFlagColumnIndex = cursor.getColumnIndex("v");
        if (!cursor.isNull(encryptionFlagColumnIndex)) {
            String flagJson = cursor.getString(encryptionFlagColumnIndex);
            LogEncryptionFlag encryptionFlag = Json.read(flagJson, LogEncryptionFlag.class);
            // A null result from Json.read, or a flag with encrypted false, leaves the stored text
            // untouched.
            if (encryptionFlag != null && encryptionFlag.encrypted) {
                String encryptedMessage = CursorUtils.getString(cursor, "message");
                // Decrypts with the same static cipher that ChatLogValuesMapper encrypts with, so
                // it uses the key derived from this device's UUID.
                message = ChatLogDao.messageCipher.decrypt(encryptedMessage);
            } else {
                message = CursorUtils.getString(cursor, "message");
            }
        } else {
            message = CursorUtils.getString(cursor, "message");
        }

        String attachment = CursorUtils.getString(cursor, "attachment");
        long prevId = CursorUtils.getLong(cursor, "prev_id");

        return new ChatLogItem(localId, logId, msgId, type, authorId, sendAt, message, attachment, prevId);
    }
}
