/*
 * Keeps per-group counters in the group_extra table: how many pushes arrived for a group, and
 * whether its album tab was visited. Two static in-memory maps sit in front of the table and are
 * shared by all callers. pushCounts is loaded from the whole table the first time a group is
 * missing from it. visitAlbumTabs gains entries only when markVisitAlbumTab writes. Push count
 * writes are queued on Repository's executor, while marking the album tab and deleting by group
 * write on the calling thread.
 */
package com.kakao.group.io.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseIntArray;

import com.kakao.group.model.GroupVisitModel;
import com.kakao.group.util.CursorUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupExtraRepository extends Repository<GroupVisitModel> {

    /**
     * Maps group id to push count, mirroring push_number after increments and resets.
     */
    private static SparseIntArray pushCounts = new SparseIntArray();

    /**
     * Maps group id to the visited flag. It only ever holds true values, put there by
     * markVisitAlbumTab.
     */
    private static HashMap<Integer, Boolean> visitAlbumTabs = new HashMap<Integer, Boolean>();

    @Override
    protected final ContentValues toContentValues(GroupVisitModel groupVisitModel) {
        return new CursorUtils.ValuesBuilder().putInt("group_id", groupVisitModel.groupId)
                .putInt("push_number", groupVisitModel.count).putInt("visit_album_tab", groupVisitModel.visitAlbumTab).build();
    }

    @Override
    protected final GroupVisitModel fromCursor(Cursor cursor) {
        GroupVisitModel groupVisit = new GroupVisitModel();
        groupVisit.groupId = CursorUtils.getInt(cursor, "group_id");
        groupVisit.count = CursorUtils.getInt(cursor, "push_number");
        groupVisit.visitAlbumTab = CursorUtils.getInt(cursor, "visit_album_tab");
        return groupVisit;
    }

    @Override
    protected final String getTableName() {
        return "group_extra";
    }

    /**
     * On a miss, the whole table is loaded into pushCounts, not just this group. Example: the map
     * is empty and the table holds group 5 with count 2; incrementPushCount(5) loads it, returns 3
     * and queues an update. For a group with no row, the count starts at 0, 1 is returned and a
     * new row is queued for insert.
     */
    public static int incrementPushCount(int groupId) {
        final int count;
        boolean update = false;
        if (pushCounts.indexOfKey(groupId) >= 0) {
            count = pushCounts.get(groupId);
            update = true;
        } else {
            String rawQueryString = String.format("select * from %1$s", "group_extra");
            ArrayList<GroupVisitModel> groupVisitList = DatabaseHelper.getInstance().queryList(getInstance(GroupExtraRepository.class),
                    rawQueryString, null);

            for (GroupVisitModel visit : groupVisitList) {
                pushCounts.put(visit.groupId, visit.count);
            }

            update = pushCounts.indexOfKey(groupId) >= 0;

            count = update ? pushCounts.get(groupId) : 0;
        }

        int incrementedCount = count + 1;
        pushCounts.put(groupId, incrementedCount);
        GroupVisitModel groupVisitModel = new GroupVisitModel(groupId, incrementedCount);
        // An update writes every column, so the stored visit_album_tab is read first and carried
        // over. Otherwise it would be overwritten by the new model's value.
        if (update) {
            GroupVisitModel stored = findByGroupId(groupId);
            if (stored != null) {
                groupVisitModel.visitAlbumTab = stored.visitAlbumTab;
            }
            getInstance(GroupExtraRepository.class).updateAsync(groupVisitModel, "group_id= " + groupVisitModel.groupId);
        } else {
            getInstance(GroupExtraRepository.class).insertAsync(groupVisitModel);
        }
        return incrementedCount;
    }

    /**
     * Does nothing when the group has no row. Otherwise the count is set to zero both in the
     * table, through a queued update, and in pushCounts.
     */
    public static void resetPushCount(int groupId) {
        GroupVisitModel groupVisitModel = findByGroupId(groupId);
        if (groupVisitModel != null) {
            groupVisitModel.count = 0;
            getInstance(GroupExtraRepository.class).updateAsync(groupVisitModel, "group_id= " + groupId);
            pushCounts.put(groupId, 0);
        }
    }

    /**
     * A null selection deletes every row; pushCounts and visitAlbumTabs are not cleared here.
     */
    public static void clearAll() {
        getInstance(GroupExtraRepository.class).deleteAsync(null, null);
    }

    /**
     * Answers from visitAlbumTabs when the group is there. Otherwise it queries the table, treats
     * any visit_album_tab above 0 as visited, and does not cache the answer.
     */
    public static boolean isVisitAlbumTab(int groupId) {
        boolean visitAlbumTab = false;

        if (visitAlbumTabs.containsKey(groupId)) {
            visitAlbumTab = visitAlbumTabs.get(groupId);
        } else {
            GroupVisitModel groupVisitModel = findByGroupId(groupId);
            visitAlbumTab = groupVisitModel != null && groupVisitModel.visitAlbumTab > 0;
        }
        return visitAlbumTab;
    }

    /**
     * Writes on the calling thread, either inserting a new row with count 0 or updating an
     * existing one, and only then records true in visitAlbumTabs. A row already at 1 is left
     * untouched.
     */
    public static void markVisitAlbumTab(int groupId) {
        GroupVisitModel groupVisitModel = findByGroupId(groupId);
        if (groupVisitModel == null) {
            groupVisitModel = new GroupVisitModel(groupId, 0);
            groupVisitModel.visitAlbumTab = 1;
            ArrayList<GroupVisitModel> groupVisitList = new ArrayList<GroupVisitModel>();
            groupVisitList.add(groupVisitModel);
            getInstance(GroupExtraRepository.class).insertAllInTransaction(groupVisitList);
            visitAlbumTabs.put(groupId, true);
        } else {
            if (groupVisitModel.visitAlbumTab != 1) {
                groupVisitModel.visitAlbumTab = 1;
                getInstance(GroupExtraRepository.class).update(groupVisitModel, "group_id = " + groupVisitModel.groupId);
                visitAlbumTabs.put(groupId, true);
            }
        }
    }

    private static GroupVisitModel findByGroupId(int groupId) {
        final String sql = " SELECT * " + " FROM group_extra WHERE group_id = ? ";
        final String[] bindArgs = { String.valueOf(groupId) };
        final GroupVisitModel groupVisitModel = DatabaseHelper.getInstance().queryFirst(getInstance(GroupExtraRepository.class), sql, bindArgs);
        return groupVisitModel;
    }

    /**
     * Deletes on the calling thread; the cached maps keep any entry for this group.
     */
    public static void deleteByGroupId(final int groupId) {
        final String[] whereArgs = { String.valueOf(groupId) };
        DatabaseHelper.getInstance().deleteRows("group_extra", "group_id = ? ", whereArgs);
    }

}
