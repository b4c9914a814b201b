/*
 * Caches group records in the godiva_group table through the Repository base class.
 * toContentValues and fromCursor map GroupInfo to and from rows under the same column names. The
 * static methods convert between GroupInfo and GroupModel on the way in and out. Writes go through
 * the repository's async delete and insert calls, so each replace queues a delete followed by an
 * insert. A class-wide lock covers the full-table read, the id read and the full replace;
 * single-group reads and writes run without it.
 */
package com.kakao.group.io.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.kakao.group.model.GroupInfo;
import com.kakao.group.model.GroupModel;
import com.kakao.group.util.CursorUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GroupDao extends Repository {
    /**
     * Taken only by getAllGroups, getGroupIds and replaceGroups.
     */
    private static final Object lock = new Object();

    @Override
    protected final ContentValues toContentValues(Object object) {
        // Accepts only GroupInfo; any other type fails this cast.
        GroupInfo info = (GroupInfo) object;

        return new CursorUtils.ValuesBuilder()
                .putInt("group_id", info.groupId)
                .putString("name", info.name)
                .putString("icon_url", info.iconUrl)
                .putString("icon_thumbnail_url", info.iconThumbnailUrl)
                .putString("icon_medium_url", info.iconMediumUrl)
                .putString("icon_decorator_url", info.iconDecoratorUrl)
                .putString("updated_at", info.updatedAt)
                .putInt("member_count", info.memberCount)
                .putString("group_type", info.groupType)
                .putInt("features", info.features)
                .putLong("chat_id", info.chatId)
                .build();
    }

    @Override
    protected final Object fromCursor(Cursor cursor) {
        // Arguments follow the GroupInfo constructor, in which chat_id comes before features, the
        // reverse of their order in toContentValues.
        return new GroupInfo(
                CursorUtils.getInt(cursor, "group_id"),
                CursorUtils.getString(cursor, "name"),
                CursorUtils.getString(cursor, "icon_url"),
                CursorUtils.getString(cursor, "icon_thumbnail_url"),
                CursorUtils.getString(cursor, "icon_medium_url"),
                CursorUtils.getString(cursor, "icon_decorator_url"),
                CursorUtils.getString(cursor, "updated_at"),
                CursorUtils.getInt(cursor, "member_count"),
                CursorUtils.getString(cursor, "group_type"),
                CursorUtils.getLong(cursor, "chat_id"),
                CursorUtils.getInt(cursor, "features"));
    }

    @Override
    protected final String getTableName() {
        // The same name is also written literally into the SQL of the static queries below, so a
        // rename must change both.
        return "godiva_group";
    }

    /**
     * updated_at is stored as a string, so the descending order compares its text values.
     */
    public static List<GroupModel> getAllGroups() {
        synchronized (lock) {
            List<GroupInfo> infos = DatabaseHelper.getInstance().queryList(
                    Repository.getInstance(GroupDao.class),
                    "select * from godiva_group order by updated_at desc",
                    null);

            ArrayList<GroupModel> groups = new ArrayList<GroupModel>(infos.size());
            for (GroupInfo info : infos) {
                groups.add(info.toGroupModel());
            }
            return groups;
        }
    }

    public static List<Integer> getGroupIds() {
        synchronized (lock) {
            List<Integer> groupIds = new ArrayList<>();
            // Reads column 0 only; an empty table yields an empty list because moveToFirst returns
            // false.
            Cursor cursor = DatabaseHelper.getInstance().getDatabase().rawQuery("SELECT group_id FROM godiva_group", (String[]) null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        groupIds.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
            return groupIds;
        }
    }

    public static GroupModel getGroup(int id) {
        GroupInfo info = (GroupInfo) DatabaseHelper.getInstance().queryFirst(
                Repository.getInstance(GroupDao.class),
                "select * from godiva_group where group_id = ? ",
                new String[]{String.valueOf(id)});

        // Returns null when no row has this group id.
        return (info == null) ? null : info.toGroupModel();
    }

    public static void replaceGroups(Collection<GroupModel> groups) {
        synchronized (lock) {
            // No where clause is given, so the delete covers the whole table; a null collection
            // therefore leaves it cleared with nothing inserted.
            Repository.getInstance(GroupDao.class).deleteAsync(null, null);

            if (groups != null) {
                ArrayList<GroupInfo> infos = new ArrayList<GroupInfo>(groups.size());

                for (GroupModel group : groups) {
                    infos.add(GroupInfo.fromGroupModel(group));
                }
                Repository.getInstance(GroupDao.class).insertAllAsync(infos);
            }
        }
    }

    public static void replaceGroup(GroupModel group) {
        if (group == null) {
            return;
        }

        // Deletes by group id, then queues the insert, without taking the class lock.
        Repository.getInstance(GroupDao.class).deleteAsync("group_id= ?", new String[]{Integer.toString(group.id)});
        Repository.getInstance(GroupDao.class).insertAsync(GroupInfo.fromGroupModel(group));
    }

    public static void replaceGroupNow(GroupModel group) {
        // Delegates to replaceGroup, so it goes through the same async delete and insert.
        replaceGroup(group);
    }

    public static void replaceGroupsAsync(final Collection<GroupModel> groups) {
        // groups is read later on the executor thread, so changes made to the collection after
        // this call may show up in what is stored.
        getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                replaceGroups(groups);
            }
        });
    }

    public static void deleteGroup(int groupId) {
        Repository.getInstance(GroupDao.class).deleteAsync("group_id= ?", new String[]{String.valueOf(groupId)});
    }
}
