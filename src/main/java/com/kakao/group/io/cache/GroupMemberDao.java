/*
 * Caches group members in the group_member table, keyed by group_id and user_id. Full member
 * records go through the Repository mapping in toContentValues and fromCursor. Static replace
 * methods queue an async delete and insert for them under a class-wide lock. Lighter paths use the
 * db builders to touch only a few columns: name and profile updates, the leaved flag, a bulk
 * upsert of chat members, and queries returning a chat member or user ids. The full mapping always
 * writes is_full as true, while the lighter write paths don't set it.
 */
package com.kakao.group.io.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.cache.binding.ColumnProvider;
import com.kakao.group.io.cache.binding.ContentWriter;
import com.kakao.group.io.db.insert.InsertBuilder;
import com.kakao.group.io.db.select.SelectBase;
import com.kakao.group.io.db.select.SelectList;
import com.kakao.group.io.db.select.SelectOne;
import com.kakao.group.io.db.update.UpdateBase;
import com.kakao.group.io.db.update.UpdateBuilder;
import com.kakao.group.io.db.upsert.UpsertAll;
import com.kakao.group.io.db.upsert.UpsertBase;
import com.kakao.group.io.db.upsert.UpsertItem;
import com.kakao.group.io.cache.reader.CursorReader;
import com.kakao.group.model.GroupMemberInfo;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.util.CursorUtils;
import com.kakao.loco.services.carriage.model.ChatMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class GroupMemberDao extends Repository {
    /**
     * Taken by the full-record reads and replaces; the update, upsert and select-builder paths run
     * without it.
     */
    private static final Object lock = new Object();

    /**
     * Value mapper for insertOrUpdateMembers: only name, profile_url, is_host and sub_ops come
     * from the ChatMember; the key columns are added by the writer set there.
     */
    private static final ContentValuesMapper<ChatMember> userValuesConverter = new ContentValuesMapper<ChatMember>() {
        @Override
        public final ContentValues toContentValues(ChatMember data) {
            final ContentValues values = new ContentValues();
            values.put("name", data.nickName);
            values.put("profile_url", data.profileImageUrl);
            values.put("is_host", data.host);
            values.put("sub_ops", data.subOps);
            return values;
        }
    };

    @Override
    protected final ContentValues toContentValues(Object object) {
        GroupMemberInfo info = (GroupMemberInfo) object;
        // Booleans are written two ways: using_story, talk_available and birthday_enabled as 1 or
        // 0 ints, the rest through putBoolean. fromCursor reads all of them back with getBoolean.
        // is_full is always true here, which is the column getGroupMember filters on.
        return new CursorUtils.ValuesBuilder()
                .putInt("group_id", info.groupId)
                .putInt("user_id", info.userId)
                .putInt("account_id", info.accountId)
                .putString("name", info.name)
                .putString("description", info.description)
                .putString("profile_url", info.profileImageUrl)
                .putString("thumbnail_url", info.profileThubnailUrl)
                .putInt("using_story", info.usingStory ? 1 : 0)
                .putString("profile_bg_url", info.profileBgUrl)
                .putString("birthday", info.birthday)
                .putInt("talk_user_id", info.talkUserId)
                .putInt("talk_available", info.talkAvailable ? 1 : 0)
                .putInt("birthday_enabled", info.birthdayEnabled ? 1 : 0)
                .putBoolean("is_full", true)
                .putBoolean("is_host", info.isHost)
                .putBoolean("sub_ops", info.subOps)
                .putBoolean("direct_chat_enabled", info.groupDirectChatEnabled)
                .putInt("permission", info.permission)
                .putBoolean("leaved", info.leaved)
                .build();
    }

    @Override
    protected final Object fromCursor(Cursor cursor) {
        // Argument order must match the GroupMemberInfo constructor; is_full is not read back.
        return new GroupMemberInfo(
                CursorUtils.getInt(cursor, "group_id"),
                CursorUtils.getInt(cursor, "user_id"),
                CursorUtils.getInt(cursor, "account_id"),
                CursorUtils.getString(cursor, "name"),
                CursorUtils.getString(cursor, "description"),
                CursorUtils.getString(cursor, "profile_url"),
                CursorUtils.getString(cursor, "thumbnail_url"),
                CursorUtils.getBoolean(cursor, "using_story"),
                CursorUtils.getString(cursor, "profile_bg_url"),
                CursorUtils.getString(cursor, "birthday"),
                CursorUtils.getInt(cursor, "talk_user_id"),
                CursorUtils.getBoolean(cursor, "talk_available"),
                CursorUtils.getBoolean(cursor, "birthday_enabled"),
                CursorUtils.getBoolean(cursor, "is_host"),
                CursorUtils.getBoolean(cursor, "sub_ops"),
                CursorUtils.getBoolean(cursor, "direct_chat_enabled"),
                CursorUtils.getInt(cursor, "permission"),
                CursorUtils.getBoolean(cursor, "leaved"));
    }

    @Override
    protected final String getTableName() {
        return "group_member";
    }

    public static List<GroupMemberInfo> getGroupMembers(int groupId) {
        int typeMe = AccountManager.getInstance().getAccountType();
        // The first placeholder binds group_id and the second binds the CASE. Rows whose user_id
        // equals typeMe therefore sort after all others, and each of the two sets is ordered by
        // name.
        String selfLastOrderByName = "CASE WHEN user_id = ? THEN 1 ELSE 0 END, name";

        synchronized (lock) {
            return DatabaseHelper.getInstance().queryList(Repository.getInstance(GroupMemberDao.class),
                    "select * from group_member where group_id = ? order by " + selfLastOrderByName,
                    new String[]{Integer.toString(groupId), Integer.toString(typeMe)});
        }
    }

    public static GroupMemberModel getGroupMember(int groupId, long userId) {
        synchronized (lock) {
            GroupMemberInfo info = (GroupMemberInfo) DatabaseHelper.getInstance().queryFirst(Repository.getInstance(GroupMemberDao.class),
                    "select * from group_member where group_id = ? AND user_id = ? AND is_full = 1",
                    new String[]{Integer.toString(groupId), Long.toString(userId)});

            // Only rows with is_full = 1 match; inserts from upsertGroupMember and
            // insertOrUpdateMembers don't set that column themselves.
            return info == null ? null : GroupMemberModel.fromDBModel(groupId, info);
        }
    }

    public static void replaceGroupMembers(int groupId, List<GroupMemberModel> members) {
        String gidString = Integer.toString(groupId);
        synchronized (lock) {
            // Clears every row of the group, then queues the new ones; with null members the group
            // is left with no rows.
            Repository.getInstance(GroupMemberDao.class).deleteAsync("group_id = ?", new String[]{gidString});
            insertGroupMembers(groupId, members);
        }
    }

    /**
     * Each model is converted with the groupId passed in, and all rows are queued in one
     * insertAllAsync call; a null collection queues nothing.
     */
    private static void insertGroupMembers(int groupId, Collection<GroupMemberModel> members) {
        if (members == null) {
            return;
        }

        ArrayList<GroupMemberInfo> infos = new ArrayList<GroupMemberInfo>(members.size());

        for (GroupMemberModel member : members) {
            infos.add(GroupMemberInfo.fromGroupMemberModel(groupId, member));
        }
        Repository.getInstance(GroupMemberDao.class).insertAllAsync(infos);
    }

    public static void replaceGroupMember(int groupId, GroupMemberModel member) {
        if (member == null) {
            return;
        }
        synchronized (lock) {
            // Deletes only this member's row in the group before inserting the new one, so other
            // members' rows stay untouched.
            Repository.getInstance(GroupMemberDao.class).deleteAsync(
                    "group_id= ? AND user_id = ?",
                    new String[]{Integer.toString(groupId), Integer.toString(member.id)});

            Repository.getInstance(GroupMemberDao.class).insertAsync(GroupMemberInfo.fromGroupMemberModel(groupId, member));
        }
    }

    /**
     * Replaces the stored rows of the given members only.
     */
    public static void replaceGroupMembersById(int groupId, Set<GroupMemberModel> members) {
        synchronized (lock) {
            List<String> argsList = new ArrayList<String>();
            // The group id goes first to match the first placeholder; member ids follow in set
            // iteration order, one per placeholder.
            argsList.add(String.valueOf(groupId));

            for (GroupMemberModel member : members) {
                argsList.add(String.valueOf(member.id));
            }

            // For group 7 and members with ids 3 and 5, this gives group_id= ? AND user_id IN
            // (?,?) with args 7, 3, 5.
            String whereClause = "group_id= ? AND user_id IN "
                    + placeholders(members.size());

            Repository.getInstance(GroupMemberDao.class).deleteAsync(
                    whereClause, argsList.toArray(new String[argsList.size()]));
            insertGroupMembers(groupId, members);
        }
    }

    /**
     * Builds a parenthesized list of count question marks: 3 gives (?,?,?) and 0 gives ().
     */
    private static String placeholders(int count) {
        StringBuilder phs = new StringBuilder();
        phs.append('(');
        for (int i = 0; i < count; ++i) {
            if (i != 0) phs.append(',');
            phs.append('?');
        }
        phs.append(')');
        return phs.toString();
    }

    /**
     * Updates the member's name and profile; inserts a new row if nothing was updated.
     */
    public static int upsertGroupMember(int groupId, long userId, String nickName, String profileImageUrl) {
        UpdateBase update = new UpdateBuilder("group_member")
                .putString("name", nickName)
                .putString("profile_url", profileImageUrl);
        update.whereClause = "group_id = ? AND user_id = ?";
        update.whereArgs = new String[]{String.valueOf(groupId), String.valueOf(userId)};
        // A zero result is taken to mean no row matched, which sends the call to the insert below;
        // any other value is returned as is.
        int updatedId = ((UpdateBuilder) update).update();

        // The insert writes only group_id, user_id, name and profile_url, so is_full and every
        // other column are not set by it.
        return (updatedId != 0) ? updatedId : new InsertBuilder("group_member")
                .putInt("group_id", groupId)
                .putLong("user_id", userId)
                .putString("name", nickName)
                .putString("profile_url", profileImageUrl)
                .insert();
    }

    public static long updateMemberName(int groupId, long userId, String name) {
        UpdateBase update = new UpdateBuilder("group_member")
                .putString("name", name);
        update.whereClause = "group_id = ? AND user_id = ?";
        update.whereArgs = new String[]{String.valueOf(groupId), String.valueOf(userId)};
        // Returns update()'s result widened to long; nothing is inserted when no row matches.
        return ((UpdateBuilder) update).update();
    }

    /**
     * 이 그룹채팅의 멤버가 아닙니다.
     */
    public static long markMemberLeaved(int groupId, long userId) {
        // Sets only the leaved flag; the row itself is kept, so later reads still return it.
        UpdateBase update = new UpdateBuilder("group_member")
                .putBoolean("leaved", true);
        update.whereClause = "group_id = ? AND user_id = ?";
        update.whereArgs = new String[]{String.valueOf(groupId), String.valueOf(userId)};
        return ((UpdateBuilder) update).update();
    }

    public static long insertOrUpdateMembers(final int groupId, final ChatMember[] members) {
        // Returns 0 without touching the database for a null or empty array.
        if (members == null || members.length == 0) {
            return 0;
        }
        ColumnProvider<ChatMember> columnProvider = new ColumnProvider<ChatMember>() {
            @Override
            public final String[] getColumns(ChatMember chatMember) {
                // These values bind in order to the two placeholders of the where clause set
                // below, so the order must stay group id, then user id.
                return new String[]{
                        String.valueOf(groupId),
                        String.valueOf(chatMember.userId)
                };
            }
        };

        // UpsertAll receives the table, the value mapper and the per-member where arguments.
        UpsertBase upsert = new UpsertAll<ChatMember>("group_member", userValuesConverter, columnProvider);
        ((UpsertItem<ChatMember, ?>) upsert).writer = new ContentWriter<ChatMember>() {
            @Override
            public final void write(ChatMember chatMember, ContentValues con) {
                // Adds the key columns that userValuesConverter leaves out.
                con.put("group_id", groupId);
                con.put("user_id", chatMember.userId);
            }
        };
        UpsertItem upsertItem = (UpsertAll<ChatMember>) upsert;
        upsertItem.whereClause = "group_id = ? AND user_id = ?";
        return ((UpsertAll<ChatMember>) upsertItem).upsertAll(Arrays.asList(members));
    }

    public static com.kakao.group.chat.model.ChatMember getChatMember(int groupId, int userId) {
        SelectBase select = new SelectOne<com.kakao.group.chat.model.ChatMember>("group_member", com.kakao.group.chat.model.ChatMember.READER);
        // Reads only ChatMember.COLUMNS, so READER must expect exactly these.
        select.columns = com.kakao.group.chat.model.ChatMember.COLUMNS;
        // The two placeholders take the group id and user id in that order.
        select.selection = "group_id = ? AND user_id = ?";
        select.selectionArgs = new String[]{String.valueOf(groupId), String.valueOf(userId)};
        return ((SelectOne<com.kakao.group.chat.model.ChatMember>) select).first();
    }

    /**
     * @return those of the given user ids that are members of the group
     */
    public static List<Integer> getUserIdsIn(int groupId, Collection<Integer> userIds) {
        // The ids are joined with commas and placed into the SQL text rather than bound; only the
        // group id is a bind argument. For ids 4 and 9, the selection reads group_id = ? AND
        // user_id IN ( 4,9).
        final String userIdsStr = org.apache.commons.lang3.StringUtils.join(userIds, ',');

        SelectBase select = new SelectList<Integer>("group_member", CursorReader.INT_READER);
        select.columns = new String[]{"user_id"};
        select.selection = "group_id = ? AND user_id IN ( " + userIdsStr + ")";
        select.selectionArgs = new String[]{String.valueOf(groupId)};
        return ((SelectList<Integer>) select).list();
    }

    /**
     * @return those of the given user ids that are members of the group; hosts first, then by name
     */
    public static List<Integer> getSortedUserIdsIn(int groupId, String userIdsStr) {
        SelectBase select = new SelectList<Integer>("group_member", CursorReader.INT_READER);
        select.columns = new String[]{"user_id"};
        // userIdsStr is inserted into the SQL as is, so the caller must pass an already joined,
        // comma-separated id list such as 4,9.
        select.selection = "group_id = ? AND user_id IN ( " + userIdsStr + ")";
        select.selectionArgs = new String[]{String.valueOf(groupId)};
        SelectList<Integer> userIdList = (SelectList<Integer>) select;
        userIdList = (SelectList<Integer>) userIdList.orderByDesc("is_host");
        userIdList = (SelectList<Integer>) userIdList.orderByAsc("name");
        return userIdList.list();
    }
}
