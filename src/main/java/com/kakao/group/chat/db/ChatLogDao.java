/*
 * Stores and reads chat log rows in the chat_logs table through static methods built on the io.db
 * statement helpers. Message text is encrypted on write by ChatLogValuesMapper and decrypted on
 * read by ChatLogRowMapper, and both use the messageCipher created here. Rows are removed either
 * by a hard delete per room or group, or by a soft delete that sets deleted_at, which the list
 * queries filter on. recordLogLoss compares each log's prevId with the id of the log before it,
 * writes gaps to chatlog_loss and announces them on the EventBus.
 */
package com.kakao.group.chat.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.kakao.group.chat.sync.ChatLogRange;
import com.kakao.group.chat.model.ChatLogIdList;
import com.kakao.group.chat.model.item.ChatLogItem;
import com.kakao.group.io.cache.ContentValuesMapper;
import com.kakao.group.io.cache.DatabaseHelper;
import com.kakao.group.io.cache.SQLiteDatabaseWrapper;
import com.kakao.group.io.db.delete.DeleteStatement;
import com.kakao.group.io.db.insert.InsertAll;
import com.kakao.group.io.db.insert.InsertOne;
import com.kakao.group.io.db.select.SelectList;
import com.kakao.group.io.db.select.SelectOne;
import com.kakao.group.io.db.update.UpdateBuilder;
import com.kakao.group.io.cache.reader.CursorReader;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.group.util.StringCipher;
import com.kakao.loco.services.carriage.chat.request.ChatLogPageMessages;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.KnownChatLogType;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ChatLogDao {
    /**
     * Shared by the row and values mappers in this package, so the same instance that encrypts a
     * message on insert decrypts it on read.
     */
    static final StringCipher messageCipher;

    static {
        // The key is the device UUID as UTF-8 bytes; the catch falls back to the platform default
        // charset if UTF-8 is reported unsupported.
        byte[] key;
        try {
            key = DeviceInfo.getInstance().getDeviceUuid().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            key = DeviceInfo.getInstance().getDeviceUuid().getBytes();
        }

        messageCipher = new StringCipher(key);
    }

    private static final CursorReader<ChatLogItem> chatLogRowMapper;

    static final ContentValuesMapper<ChatLog> chatLogValuesMapper;

    static {
        chatLogRowMapper = ChatLogRowMapper.getInstance();
        chatLogValuesMapper = ChatLogValuesMapper.getInstance();
    }

    private ChatLogDao() {
    }

    /**
     * Inserts one row built by chatLogValuesMapper, which encrypts the message first, and returns
     * what InsertOne.insertOne reports.
     */
    public static int insertChatLog(ChatLog log) {
        final InsertOne<ChatLog> statement =
                new InsertOne<>("chat_logs",
                        chatLogValuesMapper);
        return statement.insertOne(log);
    }

    public static int insertChatLogs(ChatLog[] logs) {
        final InsertAll<ChatLog> statement = new InsertAll<>("chat_logs",
                chatLogValuesMapper);
        // Arrays.asList wraps the array as a fixed-size list view rather than copying it.
        Collection<ChatLog> logsCollection = Arrays.asList(logs);

        return statement.insertAll(logsCollection);
    }

    /**
     * Counts the logs of a chat above lastLogId, capped at one page, soft-deleted rows included.
     * For example, stored ids 101, 102 and 105 with lastLogId 100 give maxId 105 and count 3 when
     * the page cap is at least 3.
     */
    public static ChatLogRange getLogRange(long chatId, long lastLogId) {
        final String query =
                "SELECT MAX(id), COUNT(*) "
                        + "FROM (SELECT id FROM chat_logs WHERE (chat_id = ?) AND (id > ?) LIMIT ?)";

        final String[] args = { String.valueOf(chatId), String.valueOf(lastLogId),
                String.valueOf(ChatLogPageMessages.ChatLogPageRequest.MAX_COUNT_PER_PAGE) };

        Cursor cursor = null;
        final SQLiteDatabaseWrapper database = DatabaseHelper.getInstance().getDatabase();
        try {
            cursor = database.rawQuery(query, args);

            // An aggregate query without GROUP BY yields one row in SQLite, so this null return is
            // reached only if the cursor has no row at all.
            if (!cursor.moveToFirst()) {
                return null;
            }

            final long maxId = cursor.getLong(0);
            final int count = cursor.getInt(1);

            return new ChatLogRange(lastLogId, maxId, count);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * @param chatId id of the chat
     * @return recent items of the chat log, oldest first
     */
    public static List<ChatLogItem> getRecentLogs(long chatId) {
        final SelectList<ChatLogItem> selectStatement =
                new SelectList<>("chat_logs", chatLogRowMapper);

        selectStatement.selection = "chat_id = ? AND deleted_at = 0";
        selectStatement.selectionArgs = new String[] { String.valueOf(chatId) };

        // Takes the 55 highest non-deleted ids and reverses them: with ids 1 to 100 stored, this
        // selects 100 down to 46 and returns 46 up to 100.
        selectStatement.orderByDesc("id").limit(55);

        List<ChatLogItem> items = selectStatement.list();
        Collections.reverse(items);
        return items;
    }

    /**
     * Gets the logs of the chat whose id is below the given one, oldest first.
     */
    public static List<ChatLogItem> getLogsBefore(long chatId, long logId) {
        final SelectList<ChatLogItem> selectStatement =
                new SelectList<>("chat_logs",
                        chatLogRowMapper);

        selectStatement.selection = "chat_id = ? AND id < ? AND deleted_at = 0";

        selectStatement.selectionArgs = new String[] { String.valueOf(chatId),
                String.valueOf(logId) };

        // Pages backwards from logId: the 55 nearest lower non-deleted logs, e.g. logId 46 with
        // ids 1 to 45 stored returns all 45 in ascending order.
        selectStatement.orderByDesc("id").limit(55);

        List<ChatLogItem> items = selectStatement.list();
        Collections.reverse(items);
        return items;
    }

    /**
     * Returns every non-deleted photo log of the chat with no row limit; sorting descending and
     * then reversing leaves them in ascending id order.
     */
    public static List<ChatLogItem> getPhotoLogs(long chatId) {
        SelectList<ChatLogItem> selectStatement =
                new SelectList<>("chat_logs",
                        chatLogRowMapper);

        selectStatement.selection = "chat_id = ? AND type = ? AND deleted_at = 0";
        selectStatement.selectionArgs = new String[] { String.valueOf(chatId),
                String.valueOf(KnownChatLogType.Photo.getIntValue()) };

        selectStatement.orderByDesc("id");

        List<ChatLogItem> items = selectStatement.list();
        Collections.reverse(items);
        return items;
    }

    /**
     * Highest stored id for the chat, soft-deleted rows included, or 0 when first() yields null.
     */
    public static long getLastLogId(long chatId) {
        SelectOne<Long> selectStatement = new SelectOne<>("chat_logs",
                LongRowMapper.getInstance());
        selectStatement.columns = new String[] { "MAX(id)" };
        selectStatement.selection = "chat_id = ?";
        selectStatement.selectionArgs = new String[] { String.valueOf(chatId) };

        Long maxId = selectStatement.first();
        return maxId == null ? 0L : maxId.longValue();
    }

    /**
     * Hard-deletes the logs of every room whose chat_rooms row carries this group_id.
     */
    public static int deleteByGroupId(long groupId) {
        final DeleteStatement deleteStatement = new DeleteStatement(
                "chat_logs");

        deleteStatement.selection = "chat_id IN ( "
                + "SELECT id FROM chat_rooms WHERE group_id = ? "
                + ")";
        deleteStatement.selectionArgs = new String[] { String.valueOf(groupId) };

        return deleteStatement.execute();
    }

    public static int deleteByRoomId(long roomId) {
        final DeleteStatement deleteStatement = new DeleteStatement(
                "chat_logs");
        deleteStatement.selection = "chat_id = ?";
        deleteStatement.selectionArgs = new String[] { String.valueOf(roomId) };

        return deleteStatement.execute();
    }

    public static int deleteByRoomIds(long[] roomIds) {
        final DeleteStatement deleteStatement = new DeleteStatement(
                "chat_logs");
        // The ids are joined with commas into the IN clause text, e.g. {3, 7} becomes chat_id IN
        // (3,7).
        deleteStatement.selection = "chat_id IN ("
                + org.apache.commons.lang3.StringUtils.join(roomIds, ',') + ")";

        return deleteStatement.execute();
    }

    /**
     * Soft delete: deleted_at gets the current time in seconds, so queries filtering on deleted_at
     * = 0 stop returning the row, while getLastLogId, getLogRange and recordLogLoss still see it.
     */
    public static int markDeleted(long chatId, long logId) {
        UpdateBuilder builder = new UpdateBuilder("chat_logs");
        builder.putLong("deleted_at", System.currentTimeMillis() / 1000L);
        builder.whereClause = "chat_id = ? AND id = ?";
        builder.whereArgs = new String[] { String.valueOf(chatId), String.valueOf(logId) };
        return builder.update();
    }

    /**
     * Ordering by id descending with limit 1 makes this the highest-id log that is not
     * soft-deleted and whose type is among the visible values joined into the IN list.
     */
    public static ChatLogItem getFirstDisplayableLog(long chatId) {
        String typeFilter = org.apache.commons.lang3.StringUtils.join(KnownChatLogType.getVisibleIntValues(), ',');

        SelectOne<ChatLogItem> selectStatement = new SelectOne<>("chat_logs",
                chatLogRowMapper);
        selectStatement.selection = "chat_id = ? AND deleted_at = 0 AND type IN (" + typeFilter + ")";
        selectStatement.selectionArgs = new String[] { String.valueOf(chatId) };
        selectStatement.orderByDesc("id").limit(1);

        return selectStatement.first();
    }

    /**
     * Records logs whose prevId does not match the preceding log, then posts the recorded losses.
     */
    public static void recordLogLoss(long chatId, long firstIdOld, long lastIdOld) {
        // Equal bounds mean an empty span, so nothing is checked or posted.
        if (firstIdOld == lastIdOld) {
            return;
        }
        List<ChatLogItem> chatLogs;
        // A zero lower bound scans every log of the chat; otherwise only ids from firstIdOld to
        // lastIdOld, both inclusive under BETWEEN, soft-deleted rows included.
        if (firstIdOld == 0L) {
            SelectList<ChatLogItem> selectStatement = new SelectList<>("chat_logs",
                    chatLogRowMapper);
            selectStatement.selection = "chat_id = ? ";
            selectStatement.selectionArgs = new String[] { String.valueOf(chatId) };

            selectStatement.orderByAsc("id");
            chatLogs = selectStatement.list();
        } else {
            SelectList<ChatLogItem> selectStatement = new SelectList<>("chat_logs",
                    chatLogRowMapper);
            selectStatement.selection = "chat_id = ? AND id BETWEEN ? AND ?";
            selectStatement.selectionArgs = new String[] { String.valueOf(chatId), String.valueOf(firstIdOld),
                    String.valueOf(lastIdOld) };

            selectStatement.orderByAsc("id");

            chatLogs = selectStatement.list();
        }

        long prevIdOld = 0L;
        for (int i = 0; i < chatLogs.size(); i++) {
            ChatLogItem chatLog = chatLogs.get(i);
            long logIdOld = chatLog.getLogId();
            long prevId = chatLog.prevId;
            // A gap is recorded for a row that is not the first, has a nonzero prevId, and whose
            // prevId differs from the previous row's id. For ids 10, 11, 14 with prevIds 9, 10,
            // 12, only 14 is recorded, because 12 differs from 11.
            if (i != 0 && prevId != 0 && prevIdOld != prevId) {
                final SQLiteDatabaseWrapper writableDatabase = DatabaseHelper.getInstance().getDatabase();
                ContentValues values = new ContentValues();
                values.put("chat_id", chatId);
                values.put("chat_log_id", logIdOld);
                writableDatabase.insertRow("chatlog_loss", values);
            }
            // Updated on every row, gap or not, so each comparison is against the row directly
            // before it.
            prevIdOld = logIdOld;
        }

        // Reads back all loss ids stored for the chat, not just those added by this call, and
        // posts them only when there is at least one.
        List<Long> losses = ChatLossQuery.getLostChatLogIds(chatId);
        if (losses.size() > 0) {
            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_LOG_LOSS_UPDATE, new ChatLogIdList(chatId, losses)));
        }
    }
}
