/*
 * Caches notification-center entries in the "notifications" table, mapping NotificationModel to
 * ContentValues and back through the Repository hooks toContentValues and fromCursor.
 * replaceNotifications syncs the table with a freshly received list. It drops rows of groups
 * missing from GroupDao's ids and rows whose ids are about to be re-inserted, marks every stored
 * row read, inserts the new list in one transaction, then prunes rows older than 14 days.
 * loadNotiCenterList runs a SQL query read from a raw resource and turns each row into a
 * NotiCenterModel. Both public methods hold the same static lock, so a load cannot interleave with
 * a replacement.
 */
package com.kakao.group.io.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.build.AppConfig;
import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.model.NotificationModel;
import com.kakao.group.model.NotiCenterModel;
import com.kakao.group.util.CursorUtils;
import com.kakao.group.util.log.Logger;
import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class NotificationTable extends Repository {
    /**
     * Shared by replaceNotifications and loadNotiCenterList; static, so it serialises them across
     * every caller and instance.
     */
    private static final Object lock = new Object();

    @Override
    protected final ContentValues toContentValues(Object model) {
        return buildValues((NotificationModel) model);
    }

    @Override
    protected final Object fromCursor(Cursor cursor) {
        return readNotification(cursor);
    }

    /**
     * The rightObjects list goes into "right_objects" as JSON text; if Jackson fails the column is
     * written as null, which readNotification reads back as an empty list.
     */
    private static ContentValues buildValues(NotificationModel noti) {
        String rightObjectText = null;
        try {
            rightObjectText = JsonMapperHolder.getMapper().writeValueAsString(noti.rightObjects);
        } catch (JsonProcessingException e) {
            // stored as null when serialization fails
        }
        ContentValues values = new CursorUtils.ValuesBuilder()
                .putLong("id", noti.id)
                .putString("group_name", noti.groupName)
                .putString("message", noti.message)
                .putString("content", noti.content)
                .putString("noti_type", noti.notiType)
                .putString("left_image_url", noti.leftImageUrl)
                .putString("right_object", noti.rightObject)
                .putString("scheme_url", noti.schemeUrl)
                .putBoolean("unread", noti.unread)
                .putString("created_at", noti.createdAt)
                .putString("emotion", noti.emotion)
                .putInt("group_id", noti.groupId)
                .putString("right_objects", rightObjectText)
                .build();
        return values;
    }

    /**
     * A null "right_objects" column or unparsable JSON both give an empty list.
     * "group_joined_friend_count" is never written by buildValues, so its value depends on the
     * query that produced the cursor.
     */
    private NotificationModel readNotification(Cursor cursor) {
        List<String> rightObjects = Collections.emptyList();
        if (!cursor.isNull(cursor.getColumnIndex("right_objects"))) {
            String rightObjectsJson = CursorUtils.getString(cursor, "right_objects");
            try {
                rightObjects = JsonMapperHolder.getMapper().readValue(rightObjectsJson, new TypeReference<List<String>>() {
                });
            } catch (IOException e) {
                // keeps the empty list when parsing fails
            }
        }
        return new NotificationModel(
                CursorUtils.getLong(cursor, "id"),
                CursorUtils.getString(cursor, "group_name"),
                CursorUtils.getString(cursor, "message"),
                CursorUtils.getString(cursor, "content"),
                CursorUtils.getString(cursor, "noti_type"),
                CursorUtils.getString(cursor, "left_image_url"),
                CursorUtils.getString(cursor, "right_object"),
                CursorUtils.getString(cursor, "scheme_url"),
                CursorUtils.getBoolean(cursor, "unread"),
                CursorUtils.getString(cursor, "created_at"),
                CursorUtils.getString(cursor, "emotion"),
                CursorUtils.getInt(cursor, "group_id"),
                rightObjects,
                CursorUtils.getInt(cursor, "group_joined_friend_count")
        );
    }

    @Override
    protected final String getTableName() {
        return "notifications";
    }

    /**
     * Steps run in a fixed order under the lock: prune by group, delete re-received ids, mark all
     * read, insert, prune by age.
     */
    public static void replaceNotifications(List<NotiCenterModel> notifications) {
        synchronized (lock) {
            List<Integer> groupIds = GroupDao.getGroupIds();
            String[] receivedGroupIds = new String[groupIds.size()];
            for (int i = 0, groupIdsSize = groupIds.size(); i < groupIdsSize; i++) {
                receivedGroupIds[i] = groupIds.get(i).toString();
            }
            // Example: group ids [3, 7] give "group_id NOT IN (?,?)" with arguments {"3", "7"},
            // removing notifications of groups the user is no longer in.
            Repository.getInstance(NotificationTable.class).deleteRows("group_id NOT IN " + makePlaceholders(groupIds.size()), receivedGroupIds);

            String[] receivedNotiIds = new String[notifications.size()];
            for (int i = 0, len = notifications.size(); i < len; i++) {
                receivedNotiIds[i] = Long.toString(notifications.get(i).id);
            }
            // Deleting the received ids first means each received notification is stored as a
            // fresh row by insertAll rather than alongside an older copy.
            Repository.getInstance(NotificationTable.class).deleteRows("id IN " + makePlaceholders(notifications.size()), receivedNotiIds);

            Repository.getInstance(NotificationTable.class);
            SQLiteDatabaseWrapper db = DatabaseHelper.getInstance().getDatabase();
            if (AppConfig.DEBUG) {
                Logger.log(Logger.Category.SQL, true, "update notifications set unread = 0 where unread = 1");
            }
            // This runs before the insert, so only rows already stored are marked read; newly
            // inserted rows keep the unread flag from the received list.
            db.database.execSQL("update notifications set unread = 0 where unread = 1");

            // The age prune below runs after insertion, so received notifications older than 14
            // days are removed too. A created_at that SQLite's strftime cannot parse yields NULL,
            // the comparison is not true, and that row is kept.
            insertAll(notifications);
            // delete 2 weeks old
            Repository.getInstance(NotificationTable.class).deleteRows("strftime('%s', created_at) < strftime('%s', 'now', '-14 Day')", (String[]) null);
        }
    }

    /**
     * A null collection does nothing. Each NotiCenterModel is converted with
     * NotificationModel.fromGroupModel, and the whole batch is inserted in one transaction.
     */
    private static void insertAll(Collection<NotiCenterModel> notiCenterNotifications) {
        if (notiCenterNotifications != null) {
            List<NotificationModel> notifications = new ArrayList<NotificationModel>();
            for (NotiCenterModel notification : notiCenterNotifications) {
                notifications.add(NotificationModel.fromGroupModel(notification));
            }
            Repository.getInstance(NotificationTable.class).insertAllInTransaction(notifications);
        }
    }

    /**
     * Builds a parenthesised list of bind markers for an IN clause: 3 gives "(?,?,?)", 0 gives
     * "()".
     */
    private static String makePlaceholders(int len) {
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        sb.append(')');
        return sb.toString();
    }

    /**
     * The query text is read from the raw resource noticenter_select, and the stream is closed
     * even if reading fails. An IOException is logged and the list built so far is returned, which
     * is empty if the query could not be read.
     */
    public static List<NotiCenterModel> loadNotiCenterList() {
        synchronized (lock) {
            List<NotiCenterModel> list = new ArrayList<NotiCenterModel>();
            try {
                InputStream inputStream = GlobalApplication.getInstance().getResources().openRawResource(R.raw.noticenter_select);
                String query;
                try {
                    query = IOUtils.toString(inputStream);
                } finally {
                    IOUtils.closeQuietly(inputStream);
                }
                // Selection arguments are null, so the resource query must have no bind markers.
                List<NotificationModel> notificationModels = DatabaseHelper.getInstance().queryList(Repository.getInstance(NotificationTable.class), query, null);
                for (NotificationModel notification : notificationModels) {
                    list.add(notification.toNotiCenterModel());
                }
            } catch (IOException e) {
                Logger.error(e);
            }
            return list;
        }
    }
}
