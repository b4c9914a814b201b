/*
 * Reads and writes rows of the chat_rooms SQLite table, mapping them to and from ChatRoom objects,
 * server room summaries and infos, and small sync-state records through mapper lambdas and
 * query-builder objects. A static StringCipher seeded from the device UUID encrypts last_message
 * on write, and readRoom decrypts it when the row's "v" JSON flag says it is encrypted. Upserts
 * pair a values mapper with a writer callback that adds the id and, for some models,
 * last_updated_at or member columns. Most other operations build an UpdateBuilder, SelectOne or
 * DeleteStatement keyed by "id = ?". Some methods also consult ChatLogDao, ChatSendingLogDao or
 * LocoPreferences blocked groups before reading or changing rows.
 */
package com.kakao.group.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;

import com.kakao.group.chat.sync.ChatLastLogRecord;
import com.kakao.group.chat.sync.ChatLogSyncState;
import com.kakao.group.chat.sync.LastLogIdRecord;
import com.kakao.group.chat.sync.LastSeenState;
import com.kakao.group.chat.sync.UnreadLogState;
import com.kakao.group.chat.model.ChatEncryptionFlag;
import com.kakao.group.chat.model.ChatRoom;
import com.kakao.group.chat.model.item.ChatLogItem;
import com.kakao.group.io.cache.ContentValuesMapper;
import com.kakao.group.io.cache.DatabaseHelper;
import com.kakao.group.io.db.delete.DeleteStatement;
import com.kakao.group.io.db.insert.InsertBuilder;
import com.kakao.group.io.db.insert.InsertOne;
import com.kakao.group.io.db.select.SelectList;
import com.kakao.group.io.db.select.SelectOne;
import com.kakao.group.io.db.update.UpdateAll;
import com.kakao.group.io.db.update.UpdateBuilder;
import com.kakao.group.io.db.update.UpdateOne;
import com.kakao.group.io.db.upsert.UpsertAll;
import com.kakao.group.io.db.upsert.UpsertBuilder;
import com.kakao.group.io.db.upsert.UpsertOne;
import com.kakao.group.io.cache.reader.CursorReader;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.group.util.CursorUtils;
import com.kakao.group.util.StringCipher;
import com.kakao.loco.json.Json;
import com.kakao.loco.prefs.LocoPreferences;
import com.kakao.loco.services.carriage.chat.request.ChatOnRoom;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.ChatLogType;
import com.kakao.loco.services.carriage.model.ChatLogTypeDeserializer;
import com.kakao.loco.services.carriage.model.ChatRoomInfo;
import com.kakao.loco.services.carriage.model.ChatRoomSummary;
import com.kakao.loco.services.carriage.model.ChatType;



import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Data access for the chat_rooms table.
 */
public class ChatRoomDao {
    /**
     * Built once in the static block from the device UUID bytes, so every encrypt in the mappers
     * and updateRoomLastLog and every decrypt in readRoom uses the same seed.
     */
    public static final StringCipher cipher;
    /**
     * Maps a full chat_rooms row to a ChatRoom through readRoom; it is shared by findRoom and
     * sortedRoomQuery.
     */
    public static final CursorReader<ChatRoom> roomCursorMapper;
    /**
     * Produces the state columns of a ChatRoom without "id", so updateRoom can reuse it without
     * rewriting the key.
     */
    static final ContentValuesMapper<ChatRoom> roomValuesBuilder;
    /**
     * Same columns as roomValuesBuilder plus "id", for building whole new rows.
     */
    private static final ContentValuesMapper<ChatRoom> roomRowMapper;
    /**
     * Insert helper for chat_rooms that writes a ChatRoom through roomRowMapper, including its id.
     */
    private static final InsertOne<ChatRoom> roomTable;
    /**
     * Shared query over all rows, newest last_updated_at first; getVisibleRooms reuses this one
     * instance on every call.
     */
    private static final SelectList<ChatRoom> sortedRoomQuery;

    /**
     * Same ordering as sortedRoomQuery, but it reads only LastSeenState.COLUMNS through
     * LastSeenState.READER.
     */
    private static final SelectList<LastSeenState> roomSummaryQuery;

    /**
     * Mappers for the two server room models and the member model; each is bound to a static
     * method below.
     */
    private static final ContentValuesMapper<ChatRoomSummary> summaryValuesMapper;

    private static final ContentValuesMapper<ChatRoomInfo> infoValuesMapper;

    private static final ContentValuesMapper<com.kakao.loco.services.carriage.model.ChatRoom> membersValuesMapper;

    static {
        byte[] seed = null;
        try {
            // getBytes("UTF-8") declares a checked exception, so the catch falls back to the
            // platform default charset to make sure the cipher still gets a seed.
            seed = DeviceInfo.getInstance().getDeviceUuid().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            seed = DeviceInfo.getInstance().getDeviceUuid().getBytes();
        }
        cipher = new StringCipher(seed);
        roomCursorMapper = ChatRoomDao::readRoom;
        roomValuesBuilder = ChatRoomDao::toRoomStateValues;
        roomRowMapper = ChatRoomDao::toRoomRowValues;
        roomTable = new InsertOne<ChatRoom>("chat_rooms", roomRowMapper);
        // The result of orderByDesc is cast back to SelectList so it can be stored in the typed
        // field.
        sortedRoomQuery = (SelectList<ChatRoom>) new SelectList<ChatRoom>("chat_rooms", roomCursorMapper)
                .orderByDesc("last_updated_at");
        SelectList<LastSeenState> summaryQuery = new SelectList<LastSeenState>("chat_rooms", LastSeenState.READER);
        // The column list is set before orderByDesc, which limits the query to what
        // LastSeenState.READER expects.
        summaryQuery.columns = LastSeenState.COLUMNS;
        roomSummaryQuery = (SelectList<LastSeenState>) summaryQuery.orderByDesc("last_updated_at");
        summaryValuesMapper = ChatRoomDao::toSummaryValues;
        infoValuesMapper = ChatRoomDao::toInfoValues;
        membersValuesMapper = ChatRoomDao::toMembersValues;
    }

    /**
     * Builds a ChatRoom from one full row, converting stored seconds to a Calendar, decrypting the
     * last message when flagged, and normalizing member and watermark strings.
     */
    static ChatRoom readRoom(Cursor cursor) {
        long chatId = CursorUtils.getLong(cursor, "id");
        ChatType type = ChatType.valueOf(CursorUtils.getString(cursor, "type"));
        int groupId = CursorUtils.getInt(cursor, "group_id");
        ChatRoom room = new ChatRoom(chatId, type, groupId);
        // last_updated_at is stored in whole seconds; multiplying by 1000L promotes to long, so
        // 1700000000 becomes 1700000000000 ms instead of overflowing int arithmetic.
        int updatedAt = CursorUtils.getInt(cursor, "last_updated_at");
        room.lastSentAt = Calendar.getInstance();
        room.lastSentAt.setTimeInMillis(updatedAt * 1000L);
        // the "v" column tells whether last_message is stored encrypted
        int versionIndex = cursor.getColumnIndex("v");
        String lastMessage;
        // A row with no "v" value, or one whose flag parses to null or to encrypted=false, has its
        // last_message returned as stored, without decrypting.
        if (!cursor.isNull(versionIndex)) {
            ChatEncryptionFlag flag = Json.read(cursor.getString(versionIndex), ChatEncryptionFlag.class);
            lastMessage = flag != null && flag.encrypted ? cipher.decrypt(CursorUtils.getString(cursor, "last_message"))
                    : CursorUtils.getString(cursor, "last_message");
        } else {
            lastMessage = CursorUtils.getString(cursor, "last_message");
        }
        room.lastMessage = lastMessage;
        // The stored integer log type is turned back into a ChatLogType, the reverse of
        // getIntValue() used in the write paths.
        room.lastLogType = ChatLogTypeDeserializer.fromIntValue(CursorUtils.getInt(cursor, "last_chat_log_type"));
        room.lastChatLogExtra = CursorUtils.getString(cursor, "last_chat_log_extra");
        room.lastLogId = CursorUtils.getLong(cursor, "last_log_id");
        room.lastFetchedId = CursorUtils.getLong(cursor, "server_known_last_log_id");
        room.unreadCount = CursorUtils.getInt(cursor, "unread_count");
        room.memberCount = CursorUtils.getInt(cursor, "active_members_count");
        room.pushEnabled = CursorUtils.getBoolean(cursor, "push_alert");
        room.lastSeenLogId = CursorUtils.getLong(cursor, "last_seen_log_id");
        room.lastUpdateSeenId = CursorUtils.getLong(cursor, "last_update_seen_id");
        String activeMemberIds = CursorUtils.getString(cursor, "active_member_ids");
        // Both SQL NULL and the literal text "null" (in any case) become "", so callers can split
        // userIds without a null check.
        room.userIds = "null".equalsIgnoreCase(activeMemberIds) || activeMemberIds == null ? "" : activeMemberIds;
        String watermarks = CursorUtils.getString(cursor, "watermarks");
        // Watermarks get the same normalization as active_member_ids, so "NULL" or a missing value
        // both read as "".
        room.readTimes = "null".equalsIgnoreCase(watermarks) || watermarks == null ? "" : watermarks;
        room.token = CursorUtils.getLong(cursor, "token");
        room.hasFailedMsg = CursorUtils.getBoolean(cursor, "has_failed_msg");
        return room;
    }

    /**
     * Produces the columns updateRoom writes for a room: type, group, members, counts, seen ids
     * and times, with last_updated_at from getLastSentAtOrNow() in seconds. "id", "push_alert" and
     * "token" are not part of this map.
     */
    static ContentValues toRoomStateValues(ChatRoom room) {
        ChatEncryptionFlag flag = new ChatEncryptionFlag();
        flag.encrypted = true;
        String encryptedMessage = cipher.encrypt(room.lastMessage);
        CursorUtils.ValuesBuilder builder = new CursorUtils.ValuesBuilder().putString("type", room.chatType.name())
                .putInt("group_id", room.groupId)
                .putString("active_member_ids", room.userIds).putLong("last_log_id", room.lastLogId)
                .putLong("last_updated_at", room.getLastSentAtOrNow().getTimeInMillis() / 1000L)
                .putInt("unread_count", room.unreadCount).putString("watermarks", room.readTimes)
                .putLong("last_seen_log_id", room.lastSeenLogId).putLong("last_update_seen_id", room.lastUpdateSeenId)
                .putInt("active_members_count", room.memberCount)
                .putBoolean("has_failed_msg", room.hasFailedMsg)
                .putLong("server_known_last_log_id", room.lastFetchedId);
        // The encrypted message, extra, type and encryption flag are written only for log types
        // visible outside the room; otherwise these four columns are left out, so an update keeps
        // the row's previous last-message values.
        if (room.lastLogType != null && room.lastLogType.isVisibleOutside()) {
            builder.putString("last_message", encryptedMessage).putString("last_chat_log_extra", room.lastChatLogExtra)
                    .putInt("last_chat_log_type", room.lastLogType.getIntValue())
                    .putString("v", Json.toJson(flag));
        }
        return builder.build();
    }

    /**
     * Adds "id" on top of the state columns, giving the full column set needed when a new row is
     * created.
     */
    static ContentValues toRoomRowValues(ChatRoom room) {
        ContentValues values = roomValuesBuilder.toContentValues(room);
        values.put("id", room.chatId);
        return values;
    }

    /**
     * Looks up one room by primary id and maps every column through readRoom.
     */
    public static ChatRoom findRoom(long chatRoomId) {
        SelectOne<ChatRoom> query = new SelectOne<ChatRoom>("chat_rooms", roomCursorMapper);
        query.selection = "id = ?";
        query.selectionArgs = new String[]{String.valueOf(chatRoomId)};
        return query.first();
    }

    /**
     * Direct-chat rows keep only the other user's id in active_member_ids (as writeSummaryKeys,
     * writeInfoKeys and insertDirectChat write it), so an exact string match finds the room:
     * userId 42 matches "42" in that group.
     */
    public static Long findDirectChatId(int groupId, int userId) {
        SelectOne<Long> query = new SelectOne<Long>("chat_rooms", CursorReader.LONG_READER);
        query.columns = new String[]{"id"};
        query.selection = "type = ? AND group_id = ? AND active_member_ids = ?";
        query.selectionArgs = new String[]{ChatType.DirectChat.name(), String.valueOf(groupId),
                String.valueOf(userId)};
        return query.first();
    }

    /**
     * Returns rooms newest first, minus any whose group LocoPreferences reports as blocked,
     * keeping the original order.
     */
    public static List<ChatRoom> getVisibleRooms() {
        List<ChatRoom> rooms = sortedRoomQuery.list();
        // The filtering copy is skipped when there are no rooms or no blocked groups, and the
        // shared query result is returned directly.
        if (!rooms.isEmpty() && LocoPreferences.getInstance().hasBlockedGroups()) {
            List<ChatRoom> visibleRooms = new ArrayList<ChatRoom>();
            for (ChatRoom room : rooms) {
                if (LocoPreferences.getInstance().isBlockedGroup(room.groupId)) {
                    continue;
                }
                visibleRooms.add(room);
            }
            return visibleRooms;
        }
        return rooms;
    }

    /**
     * Lightweight per-room state, newest first, read without mapping full rows.
     */
    public static List<LastSeenState> getRoomSummaries() {
        return roomSummaryQuery.list();
    }

    /**
     * Builds update columns from a server summary: type, group, member count, push setting and
     * server-known last log id.
     */
    static ContentValues toSummaryValues(ChatRoomSummary summary) {
        CursorUtils.ValuesBuilder builder = new CursorUtils.ValuesBuilder().putString("type", summary.type.name())
                .putInt("group_id", summary.groupId).putInt("active_members_count", summary.activeMemberCount)
                .putLong("server_known_last_log_id", summary.getLastLogId()).putBoolean("push_alert", summary.pushAlert);
        // A negative newMessageCount means "unknown" here and leaves unread_count out; 0 or more
        // is written, so -1 keeps the stored count while 0 clears it.
        if (summary.newMessageCount >= 0) {
            builder.putInt("unread_count", summary.newMessageCount);
        }
        // Last-log columns are touched only when the summary has a positive last log id and a
        // type. Visible types write the encrypted message, extra, type, update time and flag;
        // other types only repeat server_known_last_log_id, which was already put above.
        if (summary.getLastLogId() > 0L && summary.getLastLogType() != null) {
            if (summary.getLastLogType().isVisibleOutside()) {
                ChatEncryptionFlag flag = new ChatEncryptionFlag();
                flag.encrypted = true;
                String encryptedMessage = cipher.encrypt(summary.getLastLogMessage());
                builder.putInt("last_chat_log_type", summary.getLastLogType().getIntValue())
                        .putString("last_message", encryptedMessage)
                        .putString("last_chat_log_extra", summary.getLastLogExtra())
                        .putLong("server_known_last_log_id", summary.getLastLogId())
                        .putLong("last_updated_at", summary.getLastLogUpdateAt()).putString("v", Json.toJson(flag));
            } else {
                builder.putLong("server_known_last_log_id", summary.getLastLogId());
            }
        }
        return builder.build();
    }

    /**
     * Null or empty input returns 0 without touching the database; otherwise every summary is
     * upserted by its chatId and the count from upsertAll is returned.
     */
    public static int upsertSummaries(ChatRoomSummary[] models) {
        if (models != null && models.length != 0) {
            UpsertAll<ChatRoomSummary> upsert = new UpsertAll<ChatRoomSummary>("chat_rooms", summaryValuesMapper,
                    ChatRoomDao::summaryWhereArgs);
            upsert.writer = ChatRoomDao::writeSummaryKeys;
            upsert.whereClause = "id = ?";
            return upsert.upsertAll(Arrays.asList(models));
        }
        return 0;
    }

    /**
     * Supplies the bind value for the "id = ?" where clause of each summary in the batch.
     */
    static String[] summaryWhereArgs(ChatRoomSummary summary) {
        return new String[]{String.valueOf(summary.chatId)};
    }

    /**
     * Adds the id and last_updated_at for each summary. For a direct chat with a positive
     * other-user id it also writes that id as active_member_ids and "0" as watermarks, the
     * single-member shape findDirectChatId looks for.
     */
    static void writeSummaryKeys(ChatRoomSummary summary, ContentValues values) {
        values.put("id", summary.chatId);
        values.put("last_updated_at", summary.getLastLogUpdateAt());
        if (summary.type == ChatType.DirectChat) {
            int userIdWhoIsNotMe = summary.getUserIdWhoIsNotMe();
            if (userIdWhoIsNotMe > 0) {
                values.put("active_member_ids", String.valueOf(userIdWhoIsNotMe));
                values.put("watermarks", "0");
            }
        }
    }

    /**
     * Same column rules as toSummaryValues, applied to ChatRoomInfo: negative newMessageCount
     * skips unread_count, and last-log columns depend on a positive id, a non-null type and
     * visibility.
     */
    static ContentValues toInfoValues(ChatRoomInfo info) {
        CursorUtils.ValuesBuilder builder = new CursorUtils.ValuesBuilder().putString("type", info.type.name())
                .putInt("group_id", info.groupId).putInt("active_members_count", info.activeMemberCount)
                .putLong("server_known_last_log_id", info.getLastLogId()).putBoolean("push_alert", info.pushAlert);
        if (info.newMessageCount >= 0) {
            builder.putInt("unread_count", info.newMessageCount);
        }
        if (info.getLastLogId() > 0L && info.getLastLogType() != null) {
            if (info.getLastLogType().isVisibleOutside()) {
                ChatEncryptionFlag flag = new ChatEncryptionFlag();
                flag.encrypted = true;
                String encryptedMessage = cipher.encrypt(info.getLastLogMessage());
                builder.putInt("last_chat_log_type", info.getLastLogType().getIntValue())
                        .putString("last_message", encryptedMessage)
                        .putString("last_chat_log_extra", info.getLastLogExtra())
                        .putLong("server_known_last_log_id", info.getLastLogId())
                        .putLong("last_updated_at", info.getLastLogUpdateAt()).putString("v", Json.toJson(flag));
            } else {
                builder.putLong("server_known_last_log_id", info.getLastLogId());
            }
        }
        return builder.build();
    }

    /**
     * Batch upsert of room infos keyed by chatId; null or empty input returns 0 without a database
     * call.
     */
    public static int upsertInfos(ChatRoomInfo[] models) {
        if (models == null || models.length == 0) {
            return 0;
        }
        UpsertAll<ChatRoomInfo> upsert = new UpsertAll<ChatRoomInfo>("chat_rooms", infoValuesMapper,
                ChatRoomDao::infoWhereArgs);
        upsert.writer = ChatRoomDao::writeInfoKeys;
        upsert.whereClause = "id = ?";
        return upsert.upsertAll(Arrays.asList(models));
    }

    /**
     * Supplies the bind value for the "id = ?" where clause of each info in the batch.
     */
    static String[] infoWhereArgs(ChatRoomInfo info) {
        return new String[]{String.valueOf(info.chatId)};
    }

    /**
     * Mirrors writeSummaryKeys: id and last_updated_at always, plus the direct-chat member id and
     * a "0" watermark when the other user's id is positive.
     */
    static void writeInfoKeys(ChatRoomInfo info, ContentValues values) {
        values.put("id", info.chatId);
        values.put("last_updated_at", info.getLastLogUpdateAt());
        if (info.type == ChatType.DirectChat) {
            int userIdWhoIsNotMe = info.getUserIdWhoIsNotMe();
            if (userIdWhoIsNotMe > 0) {
                values.put("active_member_ids", String.valueOf(userIdWhoIsNotMe));
                values.put("watermarks", "0");
            }
        }
    }

    /**
     * Single-row upsert of an info; unlike upsertInfos its writer adds only the id and
     * last_updated_at, not the direct-chat member columns.
     */
    public static int upsertInfo(ChatRoomInfo model) {
        if (model == null) {
            return 0;
        }
        UpsertOne<ChatRoomInfo> upsert = new UpsertOne<ChatRoomInfo>("chat_rooms", infoValuesMapper);
        // Writer for this single upsert, adding just the key and the update time.
        upsert.writer = ChatRoomDao::writeInfoIdAndTime;
        upsert.whereClause = "id = ?";
        upsert.whereArgs = new String[]{String.valueOf(model.chatId)};
        return upsert.upsertOne(model);
    }

    /**
     * Adds the room id and the info's last log time to the upsert values.
     */
    static void writeInfoIdAndTime(ChatRoomInfo info, ContentValues values) {
        values.put("id", info.chatId);
        values.put("last_updated_at", info.getLastLogUpdateAt());
    }

    /**
     * Upserts a local ChatRoom keyed by chatId using the id-less state columns; a null room
     * returns 0.
     */
    public static int updateRoom(ChatRoom room) {
        if (room == null) {
            return 0;
        }
        UpsertOne<ChatRoom> upsert = new UpsertOne<ChatRoom>("chat_rooms", roomValuesBuilder);
        upsert.writer = ChatRoomDao::writeRoomId;
        upsert.whereClause = "id = ?";
        upsert.whereArgs = new String[]{String.valueOf(room.chatId)};
        return upsert.upsertOne(room);
    }

    /**
     * Adds the id so the upsert has the key available.
     */
    static void writeRoomId(ChatRoom room, ContentValues values) {
        values.put("id", room.chatId);
    }

    /**
     * Reads only the columns UnreadLogState needs for one room.
     */
    public static UnreadLogState getUnreadLogState(long chatId) {
        SelectOne<UnreadLogState> query = new SelectOne<UnreadLogState>("chat_rooms", UnreadLogState.READER);
        query.columns = UnreadLogState.COLUMNS;
        query.selection = "id = ?";
        query.selectionArgs = new String[]{String.valueOf(chatId)};
        return query.first();
    }

    /**
     * Reads the old last_update_seen_id first and hands the old and new ids to
     * ChatLogDao.recordLogLoss; the read has to come before the update because the update
     * overwrites the old value. The new id is stored even if it is lower than the old one.
     */
    public static int setLastUpdateSeenId(long chatRoomId, long logId) {
        long oldLastSeenId = getLastUpdateSeenId(chatRoomId);
        ChatLogDao.recordLogLoss(chatRoomId, oldLastSeenId, logId);
        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putLong("last_update_seen_id", logId);
        update.whereClause = "id = ?";
        update.whereArgs = new String[]{String.valueOf(chatRoomId)};
        return update.update();
    }

    /**
     * Returns 0 when the room has no row or the column is NULL, so callers always get a number.
     */
    private static long getLastUpdateSeenId(long chatRoomId) {
        SelectOne<Long> query = new SelectOne<Long>("chat_rooms", CursorReader.LONG_READER);
        query.columns = new String[]{"last_update_seen_id"};
        query.selection = "id = ?";
        query.selectionArgs = new String[]{String.valueOf(chatRoomId)};
        Long lastUpdateSeenId = query.first();

        return lastUpdateSeenId == null ? 0 : lastUpdateSeenId;
    }

    /**
     * Sets last_seen_log_id alone, with no comparison to the stored value.
     */
    public static int setLastSeenLogId(long chatRoomId, long logId) {
        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putLong("last_seen_log_id", logId);
        update.whereClause = "id = ?";
        update.whereArgs = new String[]{String.valueOf(chatRoomId)};
        return update.update();
    }

    /**
     * Like setLastUpdateSeenId but forward only, and it sets both seen columns. With 100 stored,
     * logId 90 updates no row and returns 0, while logId 120 sets both to 120 and returns 1.
     * recordLogLoss runs before the update whatever its outcome.
     */
    public static int setLastUpdateSeenIdIfLower(long chatRoomId, long logId) {
        long oldLastSeenId = getLastUpdateSeenId(chatRoomId);
        ChatLogDao.recordLogLoss(chatRoomId, oldLastSeenId, logId);

        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putLong("last_update_seen_id", logId)
                .putLong("last_seen_log_id", logId);
        update.whereClause = "id = ? AND last_update_seen_id < ?";
        update.whereArgs = new String[]{String.valueOf(chatRoomId), String.valueOf(logId)};
        return update.update();
    }

    /**
     * Upserts the room described by a chat-on-room response: type and token are always written,
     * while id and group_id are registered as per-column writers.
     */
    public static int saveChatInfo(ChatOnRoom.ChatOnRoomResponse response) {
        long chatId = response.chatId;
        UpsertBuilder builder = new UpsertBuilder("chat_rooms")
                .putString("type", response.type.name());
        builder.values.put("token", response.token);
        builder.writers.put("id", values -> values.put("id", chatId));
        builder.writers.put("group_id", values -> values.put("group_id", response.groupId));
        builder.whereClause = "id = ?";
        builder.whereArgs = new String[]{String.valueOf(chatId)};

        // if full sync
        if (response.isFull) {
            response.removeMyWatermarks();
            // The count adds the current user back: activeMemberIds {7, 9} stores "7,9" and a
            // count of 3.
            builder.values.put("active_members_count", response.activeMemberIds.length + 1); // include "me"
            builder.putString("active_member_ids", org.apache.commons.lang3.StringUtils.join(response.activeMemberIds, ','))
                    .putString("watermarks", org.apache.commons.lang3.StringUtils.join(response.watermarks, ','));
        }
        return builder.upsert();
    }

    /**
     * Calls removeMyWatermarks on the passed room before joining, so the model is changed by this
     * mapping. The member count is the list length plus one, as in saveChatInfo.
     */
    static ContentValues toMembersValues(com.kakao.loco.services.carriage.model.ChatRoom room) {
        room.removeMyWatermarks();
        return new CursorUtils.ValuesBuilder().putString("type", room.type.name()).putInt("group_id", room.groupId)
                .putInt("active_members_count", room.activeMemberIds.length + 1)
                .putString("active_member_ids", org.apache.commons.lang3.StringUtils.join(room.activeMemberIds, ','))
                .putString("watermarks", org.apache.commons.lang3.StringUtils.join(room.watermarks, ',')).build();
    }

    /**
     * Adds unreadCount to the stored counter with one SQL statement, then upserts the member
     * columns. A null info returns 0, and the result is the upsert's return value.
     */
    public static int addUnreadCount(com.kakao.loco.services.carriage.model.ChatRoom info, final int unreadCount) {
        if (info == null) {
            return 0;
        }

        long chatRoomId = info.chatId;
        // An unreadCount of 0 skips the increment statement entirely.
        boolean isAddGiven = unreadCount != 0;
        if (isAddGiven) {
            // 한번도 insert 안된 친구면 addition 자체가 의미없음
            String sql = String.format(Locale.US, "UPDATE %1$s SET %2$s = %2$s + %3$d WHERE %4$s = ?",
                    "chat_rooms", "unread_count", unreadCount, "id");
            DatabaseHelper.getInstance().execSql(sql, new String[]{String.valueOf(chatRoomId)});
        }

        UpsertOne<com.kakao.loco.services.carriage.model.ChatRoom> upsert =
                new UpsertOne<com.kakao.loco.services.carriage.model.ChatRoom>("chat_rooms", membersValuesMapper);
        // The lambda captures unreadCount, which is why the parameter is final. It adds id, a
        // last_updated_at of 0, and unread_count when the count is not negative.
        upsert.writer = (current, values) -> {
            values.put("id", current.chatId);
            values.put("last_updated_at", 0);
            if (unreadCount >= 0) {
                values.put("unread_count", unreadCount);
            }
        };
        upsert.whereClause = "id = ?";
        upsert.whereArgs = new String[]{String.valueOf(info.chatId)};
        return upsert.upsertOne(info);
    }

    /**
     * The ids are joined with commas into an IN list, so {1, 2} deletes rows where "id IN (1,2)";
     * the number of deleted rows is returned.
     */
    public static int deleteRoomsByIds(long[] chatIds) {
        DeleteStatement delete = new DeleteStatement("chat_rooms");
        delete.selection = "id IN (" + org.apache.commons.lang3.StringUtils.join(chatIds, ',') + ")";
        return delete.execute();
    }

    /**
     * Batch update where each record writes its own columns through LastLogIdRecord.WRITER and
     * matches its row by chatId.
     */
    public static int updateRooms(List<LastLogIdRecord> chatRooms) {
        UpdateAll<LastLogIdRecord> update = new UpdateAll<LastLogIdRecord>("chat_rooms", LastLogIdRecord.WRITER,
                ChatRoomDao::recordWhereArgs);
        update.whereClause = "id = ?";
        return update.updateAll(chatRooms);
    }

    /**
     * Supplies the bind value for the "id = ?" where clause of each record in the batch.
     */
    static String[] recordWhereArgs(LastLogIdRecord record) {
        return new String[]{String.valueOf(record.chatId)};
    }

    /**
     * Overwrites the room's last-log columns from the given ChatLog through
     * ChatLastLogRecord.WRITER, with no check on log order.
     */
    public static int updateLastChatLog(long chatId, ChatLog lastChatLog) {
        ChatLastLogRecord model = new ChatLastLogRecord(chatId, lastChatLog);
        UpdateOne<ChatLastLogRecord> update = new UpdateOne<ChatLastLogRecord>("chat_rooms", ChatLastLogRecord.WRITER);
        update.whereClause = "id = ?";
        update.whereArgs = new String[]{String.valueOf(chatId)};
        return update.updateOne(model);
    }

    /**
     * Applies only when the stored last_log_id is lower: with 50 stored, a log with id 60 updates
     * and returns 1, while id 40 changes nothing and returns 0.
     */
    public static int updateLastChatLogIfOlder(long chatId, ChatLog lastChatLog) {
        ChatLastLogRecord model = new ChatLastLogRecord(chatId, lastChatLog);
        UpdateOne<ChatLastLogRecord> update = new UpdateOne<ChatLastLogRecord>("chat_rooms", ChatLastLogRecord.WRITER);
        update.whereClause = "id = ? AND last_log_id < ?";
        update.whereArgs = new String[]{String.valueOf(chatId), String.valueOf(lastChatLog.logId)};
        return update.updateOne(model);
    }

    /**
     * Marks everything up to lastSeenLogId read: unread_count goes to 0 and both the server-known
     * and seen ids move to the given id.
     */
    public static int markRoomRead(long chatId, long lastSeenLogId) {
        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putInt("unread_count", 0)
                .putLong("server_known_last_log_id", lastSeenLogId)
                .putLong("last_seen_log_id", lastSeenLogId);
        update.whereClause = "id = ?";
        update.whereArgs = new String[]{String.valueOf(chatId)};
        return update.update();
    }

    /**
     * Uses the newest local log id from ChatLogDao as the seen point, instead of an id from the
     * server.
     */
    public static int clearUnreadCount(long chatRoomId) {
        long latestId = ChatLogDao.getLastLogId(chatRoomId);
        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putInt("unread_count", 0)
                .putLong("last_seen_log_id", latestId);
        update.whereClause = "id = ?";
        update.whereArgs = new String[]{String.valueOf(chatRoomId)};
        return update.update();
    }

    /**
     * Uses COUNT(*) so the query returns a number for an existing room and 0 when no row matches.
     */
    public static boolean hasRoom(long chatId) {
        SelectOne<Integer> selectOne = new SelectOne<Integer>("chat_rooms", CursorReader.INT_READER);
        selectOne.columns = new String[]{"COUNT(*)"};
        selectOne.selection = "id = ?";
        selectOne.selectionArgs = new String[]{String.valueOf(chatId)};
        return selectOne.first() > 0;
    }

    /**
     * Stores the room's notification setting as a boolean column.
     */
    public static int setPushAlert(long chatRoomId, boolean pushAlert) {
        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putBoolean("push_alert", pushAlert);
        update.whereClause = "id = ?";
        update.whereArgs = new String[]{String.valueOf(chatRoomId)};
        return update.update();
    }

    /**
     * Returns the boxed group id from SelectOne.first for the given room.
     */
    public static Integer getGroupId(long chatRoomId) {
        SelectOne<Integer> query = new SelectOne<Integer>("chat_rooms", CursorReader.INT_READER);
        query.columns = new String[]{"group_id"};
        query.selection = "id = ?";
        query.selectionArgs = new String[]{String.valueOf(chatRoomId)};
        return query.first();
    }

    /**
     * Replaces both comma-joined strings at once so members and their watermarks stay in step.
     */
    public static int updateMembersAndWatermarks(long chatRoomId, String activeMembers, String watermarks) {
        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putString("active_member_ids", activeMembers)
                .putString("watermarks", watermarks);
        update.whereClause = "id = ?";
        update.whereArgs = new String[]{String.valueOf(chatRoomId)};
        return update.update();
    }

    /**
     * Zeroes unread_count only, leaving the seen ids as they are.
     */
    public static int resetUnreadCount(long chatRoomId) {
        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putInt("unread_count", 0);
        update.whereClause = "id = ?";
        update.whereArgs = new String[]{String.valueOf(chatRoomId)};
        return update.update();
    }

    /**
     * Increments inside SQL, in one statement, instead of reading and writing back the count.
     */
    public static void increaseUnreadCount(long chatRoomId) {
        String sql = String.format(Locale.US, "UPDATE %1$s SET %2$s = %2$s + 1 WHERE %3$s = ?", "chat_rooms",
                "unread_count", "id");
        DatabaseHelper.getInstance().execSql(sql, new String[]{String.valueOf(chatRoomId)});
    }

    /**
     * Counts a new log only if it is past last_seen_log_id: with 100 seen, logId 101 increments
     * and logId 100 does not. A NULL last_seen_log_id never compares true, so such rows are not
     * incremented.
     */
    public static void increaseUnreadCountIfUnseen(long chatRoomId, long logId) {
        String sql = String.format(Locale.US, "UPDATE %1$s SET %2$s = %2$s + 1 WHERE %3$s = ? AND %4$s < ?",
                "chat_rooms", "unread_count", "id", "last_seen_log_id");
        DatabaseHelper.getInstance().execSql(sql, new String[]{String.valueOf(chatRoomId), String.valueOf(logId)});
    }

    // Moves last_seen_log_id forward and recounts unread logs after it that were not sent by the current user.
    public static void recountUnreadCount(long chatRoomId, long lastSeenLogId) {
        // Bind order follows the ? marks: the new last_seen_log_id, chat_id for the subquery, the
        // id lower bound, the user_id to exclude (AccountManager.getAccountType()), the room id,
        // and the value for the forward-only guard. The IS NULL branch lets a room that has never
        // had a seen id be set, because NULL < ? never matches.
        String sql = String.format("UPDATE chat_rooms SET %s = ?,  %s = ( SELECT COUNT(*) FROM %s WHERE %s = ? AND %s > ? AND %s <> ?)  WHERE %s = ? AND ((%s IS NULL) OR (%s < ?))",
                "last_seen_log_id", "unread_count", "chat_logs", "chat_id", "id", "user_id", "id", "last_seen_log_id",
                "last_seen_log_id");
        String[] args = {String.valueOf(lastSeenLogId), String.valueOf(chatRoomId), String.valueOf(lastSeenLogId),
                String.valueOf(AccountManager.getInstance().getAccountType()), String.valueOf(chatRoomId),
                String.valueOf(lastSeenLogId)};
        DatabaseHelper.getInstance().execSql(sql, args);
    }

    /**
     * Deletes every room of one group and returns how many rows were removed.
     */
    public static int deleteRoomsByGroup(int groupId) {
        DeleteStatement delete = new DeleteStatement("chat_rooms");
        delete.selection = "group_id = ?";
        delete.selectionArgs = new String[]{String.valueOf(groupId)};
        return delete.execute();
    }

    /**
     * Returns 0 when the room has no row or no token, so callers never unbox null.
     */
    public static long getToken(long roomId) {
        SelectOne<Long> query = new SelectOne<Long>("chat_rooms", CursorReader.LONG_READER);
        query.columns = new String[]{"token"};
        query.selection = "id = ?";
        query.selectionArgs = new String[]{String.valueOf(roomId)};
        Long token = query.first();

        return token == null ? 0 : token;
    }

    /**
     * Deletes one room by id and returns the deleted row count.
     */
    public static int deleteRoom(long chatRoomId) {
        DeleteStatement delete = new DeleteStatement("chat_rooms");
        delete.selection = "id = ?";
        delete.selectionArgs = new String[]{String.valueOf(chatRoomId)};
        return delete.execute();
    }

    /**
     * The id collection is comma-joined into an IN list, and only ChatLogSyncState.COLUMNS are
     * read for each matching room.
     */
    public static List<ChatLogSyncState> getRoomsByIds(Collection<Long> chatIds) {
        String chatIdsString = org.apache.commons.lang3.StringUtils.join(chatIds, ',');
        SelectList<ChatLogSyncState> query = new SelectList<ChatLogSyncState>("chat_rooms", ChatLogSyncState.READER);
        query.columns = ChatLogSyncState.COLUMNS;
        query.selection = "id IN ( " + chatIdsString + " )";
        return query.list();
    }

    /**
     * Zeroes unread_count in every room not listed: {5, 8} becomes "id NOT IN (5,8)", and each
     * other row is reset.
     */
    public static int resetUnreadExcept(Collection<Long> chatIds) {
        String chatIdsString = org.apache.commons.lang3.StringUtils.join(chatIds, ',');
        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putInt("unread_count", 0);
        update.whereClause = "id NOT IN (" + chatIdsString + ")";
        return update.update();
    }

    /**
     * Keeps the flag while ChatSendingLogDao still counts failed sends for the room, returning 0
     * in that case; otherwise it clears the flag.
     */
    public static int clearFailedFlag(long chatId) {
        int failedCount = ChatSendingLogDao.countFailedByChatId(chatId);
        if (failedCount > 0) {
            return 0;
        }
        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putBoolean("has_failed_msg", false);
        update.whereClause = "id = ?";
        update.whereArgs = new String[]{String.valueOf(chatId)};
        return update.update();
    }

    /**
     * Clears the flag on every room that has no row at all in chat_sending_logs, whatever those
     * rows' state.
     */
    public static int clearFailedFlagForAll() {
        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putBoolean("has_failed_msg", false);
        update.whereClause = "id NOT IN ( SELECT DISTINCT(chat_id) FROM chat_sending_logs )";
        return update.update();
    }

    /**
     * Sets the failed flag for one room regardless of its sending logs.
     */
    public static int setFailedFlag(long chatId) {
        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putBoolean("has_failed_msg", true);
        update.whereClause = "id = ?";
        update.whereArgs = new String[]{String.valueOf(chatId)};
        return update.update();
    }

    /**
     * Sets the flag on each room that appears at least once in chat_sending_logs, the complement
     * of clearFailedFlagForAll.
     */
    public static int setFailedFlagForPendingRooms() {
        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putBoolean("has_failed_msg", true);
        update.whereClause = "id IN ( SELECT DISTINCT(chat_id) FROM chat_sending_logs )";
        return update.update();
    }

    public static boolean hasUnreadInUnblockedGroups(long chatId) {
        // The preference string is used as a comma-separated id list inside NOT IN, for example
        // "3,7"; a null or empty value drops the group condition.
        String blockedGroupIds = LocoPreferences.getInstance().getString("blockedGroupIds", null);
        String where = !TextUtils.isEmpty(blockedGroupIds)
                ? "id = ? AND unread_count > 0 AND group_id NOT IN (" + blockedGroupIds + ")"
                : "id = ? AND unread_count > 0";

        SelectOne<Integer> select = new SelectOne<Integer>("chat_rooms", CursorReader.INT_READER);
        select.columns = new String[]{"COUNT(*)"};
        select.selection = where;
        select.selectionArgs = new String[]{String.valueOf(chatId)};
        return select.first() > 0;
    }

    /**
     * Sums unread_count over every row, with no blocked-group filtering.
     */
    public static int getTotalUnreadCount() {
        SelectOne<Integer> query = new SelectOne<Integer>("chat_rooms", CursorReader.INT_READER);
        query.columns = new String[]{"sum(unread_count) as count"};
        return query.first();
    }

    /**
     * Sets last_log_id alone, with no comparison to the stored value.
     */
    public static int updateLastLogId(long chatRoomId, long lastLogId) {
        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putLong("last_log_id", lastLogId);
        update.whereClause = "id = ?";
        update.whereArgs = new String[]{String.valueOf(chatRoomId)};
        return update.update();
    }

    /**
     * Clears the last-message columns and sets last_updated_at to 0; the "v" flag is left as it
     * was.
     */
    public static int resetLastLog(long chatRoomId) {
        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putInt("last_chat_log_type", 0)
                .putString("last_message", null)
                .putString("last_chat_log_extra", null)
                .putInt("last_updated_at", 0);
        update.whereClause = "id = ?";
        update.whereArgs = new String[]{String.valueOf(chatRoomId)};
        return update.update();
    }

    /**
     * Writes an encrypted last message and its flag whatever the log type, unlike the mappers that
     * check visibility. A null log returns 0, and sentAt is cut to seconds: 1700000000123 ms
     * becomes 1700000000.
     */
    public static int updateRoomLastLog(long chatRoomId, ChatLogItem lastChatLog) {
        if (lastChatLog == null) {
            return 0;
        }
        ChatEncryptionFlag flag = new ChatEncryptionFlag();
        flag.encrypted = true;

        String encryptedMessage = cipher.encrypt(lastChatLog.message);

        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putInt("last_chat_log_type", lastChatLog.logType.getIntValue())
                .putString("last_message", encryptedMessage)
                .putString("last_chat_log_extra", lastChatLog.attachment)
                .putLong("last_updated_at", lastChatLog.sentAt.getTimeInMillis() / 1000)
                .putString("v", Json.toJson(flag));
        update.whereClause = "id = ?";
        update.whereArgs = new String[]{String.valueOf(chatRoomId)};
        return update.update();
    }

    /**
     * Zeroes token in every row, since no where clause is set.
     */
    public static int resetTokens() {
        return new UpdateBuilder("chat_rooms")
                .putInt("token", 0)
                .update();
    }

    /**
     * Creates a direct-chat row locally with a negative id, the negated clock (1700000000123 ms
     * gives -1700000000123), and returns that id. The row stores the other user's id as the only
     * member, "0" watermarks and a count of 2.
     */
    public static long insertDirectChat(int groupId, int userId) {
        long currentTimeMillis = System.currentTimeMillis();
        long chatId = -currentTimeMillis;
        new InsertBuilder("chat_rooms")
                .putLong("id", chatId)
                .putInt("group_id", groupId)
                .putString("type", ChatType.DirectChat.name())
                .putString("active_member_ids", String.valueOf(userId))
                .putString("watermarks", "0")
                .putInt("active_members_count", 2)
                .putInt("last_updated_at", (int) (currentTimeMillis / 1000L))
                .insert();

        return chatId;
    }

    /**
     * Moves a row from its temporary id to the given id. If the update breaks a table constraint,
     * the SQLiteConstraintException is caught and 0 is returned, leaving the row under the old id.
     */
    public static int updateChatId(long fakeChatId, long chatId) {
        try {
            UpdateBuilder update = new UpdateBuilder("chat_rooms")
                    .putLong("id", chatId);
            update.whereClause = "id = ?";
            update.whereArgs = new String[]{String.valueOf(fakeChatId)};
            return update.update();
        } catch (SQLiteConstraintException e) {
            return 0;
        }
    }

    /**
     * Stores the token for one room; resetTokens clears it for every room.
     */
    public static int updateToken(long chatId, long token) {
        UpdateBuilder update = new UpdateBuilder("chat_rooms")
                .putLong("token", token);
        update.whereClause = "id = ?";
        update.whereArgs = new String[]{String.valueOf(chatId)};
        return update.update();
    }

    /**
     * Lists the id of each room in a group.
     */
    public static List<Long> getRoomIdsByGroup(int groupId) {
        SelectList<Long> query = new SelectList<Long>("chat_rooms", CursorReader.LONG_READER);
        query.columns = new String[]{"id"};
        query.selection = "group_id = ?";
        query.selectionArgs = new String[]{String.valueOf(groupId)};
        return query.list();
    }

    /**
     * Selects only "type" so readChatType can read column 0.
     */
    public static ChatType getRoomType(long chatId) {
        SelectOne<ChatType> query = new SelectOne<ChatType>("chat_rooms", ChatRoomDao::readChatType);
        query.columns = new String[]{"type"};
        query.selection = "id = ?";
        query.selectionArgs = new String[]{String.valueOf(chatId)};
        return query.first();
    }

    /**
     * Reads column index 0, which is correct only because getRoomType selects the single type
     * column.
     */
    private static ChatType readChatType(Cursor cursor) {
        ChatType type = null;
        try {
            type = ChatType.valueOf(cursor.getString(0));
        } catch (IllegalArgumentException e) {
            // unknown type names are read as null
        }
        return type;
    }
}
