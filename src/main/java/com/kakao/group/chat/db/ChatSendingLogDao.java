/*
 * Keeps the chat_sending_logs table of outgoing messages, keyed by the pair chat_id and
 * client_message_id. A message is inserted with SENDING status, can be switched to FAILED, and its
 * row is removed once the message reaches chat_logs, either through a server reply or a duplicate
 * sweep against chat_logs. Removals that clear pending rows and bulk failure marking also adjust
 * the rooms' failed flags through ChatRoomDao. The static failedLogsCleared field ties
 * markFailedOnce to the process lifetime, so its bulk update happens at most once.
 */
package com.kakao.group.chat.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.kakao.group.chat.model.SendStatus;
import com.kakao.group.chat.model.item.SendingChatLogItem;
import com.kakao.group.io.cache.ContentValuesMapper;
import com.kakao.group.io.cache.reader.CursorReader;
import com.kakao.group.io.db.delete.DeleteStatement;
import com.kakao.group.io.db.insert.InsertOne;
import com.kakao.group.io.db.select.SelectList;
import com.kakao.group.io.db.select.SelectOne;
import com.kakao.group.io.db.update.UpdateBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.util.CursorUtils;
import com.kakao.loco.services.carriage.chat.base.ChatMessageBase;
import com.kakao.loco.services.carriage.chat.request.ChatPacketMessages;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.ChatLogType;
import com.kakao.loco.services.carriage.model.ChatLogTypeDeserializer;
import com.kakao.loco.services.carriage.model.JsonModel;

import java.util.List;
import java.util.Locale;

public class ChatSendingLogDao {

    /**
     * Reads one row by column name and turns the stored integers back into a ChatLogType and
     * SendStatus, reversing the encoding used by logWriter.
     */
    private static final CursorReader<SendingChatLogItem> logParser = new CursorReader<SendingChatLogItem>() {
        @Override
        public SendingChatLogItem read(Cursor cursor) {
            long chatId = CursorUtils.getLong(cursor, "chat_id");
            ChatLogType type = ChatLogTypeDeserializer.fromIntValue(CursorUtils.getInt(cursor, "type"));
            long msgId = CursorUtils.getLong(cursor, "client_message_id");
            int createdAt = CursorUtils.getInt(cursor, "created_at");
            SendStatus sendStatus = SendStatus.fromCode(CursorUtils.getInt(cursor, "status"));
            String message = CursorUtils.getString(cursor, "message");
            String attachment = CursorUtils.getString(cursor, "attachment");

            return new SendingChatLogItem(chatId, msgId, type, createdAt, message, attachment, sendStatus);
        }
    };

    /**
     * Every new row starts as SENDING, and created_at holds Unix seconds, so 1700000000123 ms is
     * stored as 1700000000.
     */
    private static final ContentValuesMapper<ChatMessageBase> logWriter = new ContentValuesMapper<ChatMessageBase>() {
        @Override
        public ContentValues toContentValues(ChatMessageBase chatMessage) {
            return new CursorUtils.ValuesBuilder()
                    .putInt("type", chatMessage.type.getIntValue())
                    .putLong("chat_id", chatMessage.getChatId())
                    .putString("message", chatMessage.msg)
                    .putString("attachment", chatMessage.extra)
                    .putLong("client_message_id", chatMessage.msgId)
                    .putLong("created_at", System.currentTimeMillis() / 1000)
                    .putInt("status", SendStatus.SENDING.code).build();
        }
    };

    // Removes sending logs whose message already exists in chat_logs.
    public static int deleteDuplicates() {
        DeleteStatement delete = new DeleteStatement("chat_sending_logs");
        // ROWID IN lets a delete that accepts only a where clause target rows found by a join.
        // Both chat_id and client_message_id must match, so equal message ids in different chats
        // are not treated as duplicates.
        delete.selection =
                "ROWID IN ("
                        + String.format(Locale.US,
                        "  SELECT a.ROWID FROM %1$s as a JOIN %2$s as b ON (a.%3$s = b.%4$s AND a.%5$s = b.%6$s)",
                        "chat_sending_logs",
                        "chat_logs",
                        "chat_id",
                        "chat_id",
                        "client_message_id",
                        "client_message_id")
                        + "  )";
        int deleteCount = delete.execute();
        // Room flags are reset only when the sweep actually removed something.
        if (deleteCount > 0) {
            ChatRoomDao.clearFailedFlagForAll();
        }
        return deleteCount;
    }

    public static int deleteChatLogs(long chatId) {
        DeleteStatement delete = new DeleteStatement("chat_sending_logs");
        // Both placeholders take chatId, so a row goes only when its client_message_id is already
        // logged in chat_logs for that same chat.
        delete.selection = "chat_id = ? AND client_message_id IN (SELECT client_message_id FROM chat_logs WHERE chat_id = ? )";
        delete.selectionArgs = new String[]{String.valueOf(chatId), String.valueOf(chatId)};

        int deleteCount = delete.execute();
        if (deleteCount > 0) {
            // Unlike deleteDuplicates, only this chat's failed flag is cleared.
            ChatRoomDao.clearFailedFlag(chatId);
        }
        return deleteCount;
    }

    public static int insert(ChatMessageBase chatMessage) {
        InsertOne<ChatMessageBase> insert = new InsertOne<ChatMessageBase>("chat_sending_logs", logWriter);
        return insert.insertOne(chatMessage);
    }

    public static int deleteByGroupId(int groupId) {
        DeleteStatement delete = new DeleteStatement("chat_sending_logs");
        // The subquery resolves the group to its chat room ids, so pending rows of every room in
        // the group are deleted.
        delete.selection = "chat_id IN ( SELECT id FROM chat_rooms WHERE group_id = ? )";
        delete.selectionArgs = new String[]{String.valueOf(groupId)};
        return delete.execute();
    }

    public static int deleteByChatIds(long[] chatIds) {
        DeleteStatement delete = new DeleteStatement("chat_sending_logs");
        // The ids are joined straight into the SQL text, so {5, 9} becomes "chat_id IN (5,9)" with
        // no selection arguments.
        delete.selection = "chat_id IN (" + org.apache.commons.lang3.StringUtils.join(chatIds, ',') + ")";
        return delete.execute();
    }

    public static int markAllFailed() {
        // Assigns no whereClause, unlike updateStatus, so the FAILED status is not limited to one
        // chat or message.
        UpdateBuilder update = new UpdateBuilder("chat_sending_logs");
        update.putInt("status", SendStatus.FAILED.code);
        int updateCount = update.update();
        if (updateCount > 0) {
            // Runs only when at least one row changed.
            ChatRoomDao.setFailedFlagForPendingRooms();
        }
        return updateCount;
    }

    /**
     * The flag is set before markAllFailed runs, so a second call returns 0 even if the first call
     * updated no rows.
     */
    private static boolean failedLogsCleared = false;

    // Marks all pending logs as failed only on the first call.
    public static int markFailedOnce() {
        int updateCount = 0;
        if (!failedLogsCleared) {
            failedLogsCleared = true;
            updateCount = markAllFailed();
        }
        return updateCount;
    }

    public static int markFailed(long chatId, long msgId) {
        return updateStatus(chatId, msgId, SendStatus.FAILED);
    }

    public static int removeLogs(ChatLog[] chatLogs) {
        // Only the last log's sending row is deleted: with three logs, only the third one's chatId
        // and msgId pair is matched. An empty array throws ArrayIndexOutOfBoundsException before
        // anything is deleted.
        ChatLog last = chatLogs[chatLogs.length - 1];

        DeleteStatement delete = new DeleteStatement("chat_sending_logs");
        delete.selection = "chat_id = ? AND client_message_id = ?";
        delete.selectionArgs = new String[]{String.valueOf(last.chatId), String.valueOf(last.msgId)};
        delete.execute();

        // All logs are still inserted, and the count from ChatLogDao.insertChatLogs is the result.
        return ChatLogDao.insertChatLogs(chatLogs);
    }

    public static ChatLog saveOrGetLog(ChatMessageBase chatMessage, ChatPacketMessages.ChatLogPacket chatLogPacket) {
        long chatId = chatMessage.getChatId();
        long msgId = chatMessage.msgId;
        chatLogPacket.getMsgId();

        // The pending row is removed by the local message's own ids before the confirmed log is
        // stored.
        DeleteStatement delete = new DeleteStatement("chat_sending_logs");
        delete.selection = "chat_id = ? AND client_message_id = ?";
        delete.selectionArgs = new String[]{String.valueOf(chatId), String.valueOf(msgId)};
        delete.execute();

        ChatLog chatLog;
        // A chatLog carried in the packet is used as-is. Otherwise one is built with ids and
        // timing from the packet and content and type from the sent message.
        if (chatLogPacket.chatLog != null) {
            chatLog = chatLogPacket.chatLog;
        } else {
            chatLog = new ChatLog();
            // This chatId comes from the packet, while the delete above and updateLastChatLog
            // below use the message's chatId.
            chatLog.chatId = chatLogPacket.chatId;
            chatLog.logId = chatLogPacket.getLogId();
            chatLog.msgId = chatMessage.msgId;
            chatLog.type = chatMessage.type;
            chatLog.authorId = AccountManager.getInstance().getAccountType();
            chatLog.message = chatMessage.msg;
            chatLog.attachment = chatMessage.extra;
            chatLog.sendAt = chatLogPacket.sendAt;
            chatLog.prevId = chatLogPacket.getPrevId();
        }

        // The log is inserted first and then recorded as the room's last chat log under the
        // message's chatId.
        ChatLogDao.insertChatLog(chatLog);
        ChatRoomDao.updateLastChatLog(chatId, chatLog);

        return chatLog;
    }

    public static List<SendingChatLogItem> listByChatId(long chatId) {
        // Returns every pending row of the chat as parsed by logParser; no ordering is set here.
        SelectList<SendingChatLogItem> select = new SelectList<SendingChatLogItem>("chat_sending_logs", logParser);
        select.selection = "chat_id = ?";
        select.selectionArgs = new String[]{String.valueOf(chatId)};
        return select.list();
    }

    public static int updateStatus(long chatId, long msgId, SendStatus status) {
        UpdateBuilder update = new UpdateBuilder("chat_sending_logs")
                .putInt("status", status.code);
        update.whereClause = "chat_id = ? AND client_message_id = ?";
        // Matches a single message by its composite key; the result is the updated row count, for
        // example 0 when the row was already removed.
        update.whereArgs = new String[]{String.valueOf(chatId), String.valueOf(msgId)};

        return update.update();
    }

    public static int deleteByMessage(long chatId, long msgId) {
        DeleteStatement delete = new DeleteStatement("chat_sending_logs");
        delete.selection = "chat_id = ? AND client_message_id = ?";
        delete.selectionArgs = new String[]{String.valueOf(chatId), String.valueOf(msgId)};
        return delete.execute();
    }

    public static int updateAttachment(long chatId, long msgId, JsonModel attachment) {
        UpdateBuilder update = new UpdateBuilder("chat_sending_logs")
                .putString("attachment", attachment.toJson());
        update.whereClause = "chat_id = ? AND client_message_id = ?";
        update.whereArgs = new String[]{String.valueOf(chatId), String.valueOf(msgId)};
        return update.update();
    }

    public static int updateChatId(long oldChatId, long newChatId) {
        // Moves every pending row from oldChatId to newChatId.
        UpdateBuilder update = new UpdateBuilder("chat_sending_logs").putLong("chat_id", newChatId);
        update.whereClause = "chat_id = ?";
        update.whereArgs = new String[]{String.valueOf(oldChatId)};
        return update.update();
    }

    public static int deleteByChatId(long chatId) {
        DeleteStatement delete = new DeleteStatement("chat_sending_logs");
        delete.selection = "chat_id = ?";
        delete.selectionArgs = new String[]{String.valueOf(chatId)};
        return delete.execute();
    }

    public static int countByChatId(long chatId) {
        // COUNT(*) is read with INT_READER, and the Integer returned by first() is unboxed to int.
        SelectOne<Integer> select = new SelectOne<Integer>("chat_sending_logs", CursorReader.INT_READER);
        select.columns = new String[]{"COUNT(*)"};
        select.selection = "chat_id = ?";
        select.selectionArgs = new String[]{String.valueOf(chatId)};
        return select.first();
    }

    public static int countFailedByChatId(long chatId) {
        SelectOne<Integer> select = new SelectOne<Integer>("chat_sending_logs", CursorReader.INT_READER);
        select.columns = new String[]{"COUNT(*)"};
        select.selection = "chat_id = ? AND status = ?";
        // The FAILED status is matched through its integer code passed as a string argument.
        select.selectionArgs = new String[]{String.valueOf(chatId), String.valueOf(SendStatus.FAILED.code)};
        return select.first();
    }
}
