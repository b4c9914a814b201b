/*
 * Builds the ContentValues for one chat_logs row from a ChatLog, using the same column names that
 * ChatLogRowMapper reads back.
 */
package com.kakao.group.chat.db;

import android.content.ContentValues;

import com.kakao.group.chat.model.item.LogEncryptionFlag;
import com.kakao.group.io.cache.ContentValuesMapper;
import com.kakao.group.util.CursorUtils;
import com.kakao.loco.json.Json;
import com.kakao.loco.services.carriage.model.ChatLog;

final class ChatLogValuesMapper implements ContentValuesMapper<ChatLog> {
    private static final ChatLogValuesMapper INSTANCE = new ChatLogValuesMapper();

    private ChatLogValuesMapper() {
    }

    @Override
    public ContentValues toContentValues(ChatLog chatLog) {
        // Every row written here is marked encrypted: the message goes through
        // ChatLogDao.messageCipher, and v stores the JSON of a flag with encrypted set to true,
        // which tells the row mapper to decrypt on read.
        final LogEncryptionFlag encryptionFlag = new LogEncryptionFlag();
        encryptionFlag.encrypted = true;
        final String encryptedMessage = ChatLogDao.messageCipher.encrypt(chatLog.message);

        final CursorUtils.ValuesBuilder valuesBuilder = new CursorUtils.ValuesBuilder();
        // created_at takes sendAt, client_message_id takes msgId, and attachment takes
        // getAttachmentValue.
        return valuesBuilder
                .putLong("id", chatLog.logId)
                .putInt("type", chatLog.getTypeIntValue())
                .putLong("chat_id", chatLog.chatId)
                .putLong("user_id", chatLog.authorId)
                .putString("message", encryptedMessage)
                .putString("attachment", chatLog.getAttachmentValue())
                .putInt("created_at", chatLog.sendAt)
                .putLong("client_message_id", chatLog.msgId)
                .putString("v", Json.toJson(encryptionFlag))
                .putLong("prev_id", chatLog.prevId)
                .build();
    }

    public static ContentValuesMapper getInstance() {
        return INSTANCE;
    }
}
