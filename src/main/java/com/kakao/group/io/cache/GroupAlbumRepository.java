/*
 * Caches which albums belong to which group, with each album's revision number, in the group_album
 * table. Reads query synchronously through DatabaseHelper and turn each row into an AlbumModel.
 * Writes are queued on Repository's shared single-thread executor. All static methods lock on the
 * class, but the lock covers only issuing the query or queuing the task. So a read made right
 * after replace or deleteById may still see the old rows.
 */
package com.kakao.group.io.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.GroupAlbumRecord;
import com.kakao.group.util.CursorUtils;

import java.util.ArrayList;

public class GroupAlbumRepository extends Repository<GroupAlbumRecord> {

    @Override protected final ContentValues toContentValues(GroupAlbumRecord groupAlbumRecord) {
        return new CursorUtils.ValuesBuilder()
                .putInt("group_id", groupAlbumRecord.groupId)
                .putString("id", groupAlbumRecord.albumId)
                .putString("revision_no", String.valueOf(groupAlbumRecord.revisionNo))
                .build();
    }

    @Override protected final GroupAlbumRecord fromCursor(Cursor cursor) {
        int groupId = CursorUtils.getInt(cursor, "group_id");
        String id = CursorUtils.getString(cursor, "id");
        // The revision is stored as text and parsed as a long, so a value that is not a decimal
        // number throws NumberFormatException. The round trip also normalises it: for example,
        // "007" comes back as "7".
        Long revisionNo = Long.valueOf(CursorUtils.getString(cursor, "revision_no"));
        return new GroupAlbumRecord(groupId, id, String.valueOf(revisionNo));
    }

    @Override protected final String getTableName() {
        return "group_album";
    }

    /**
     * Runs on the calling thread and returns an empty list when the group has no cached albums.
     */
    public static ArrayList<AlbumModel> findByGroupId(int groupId) {
        synchronized (GroupAlbumRepository.class) {
            final String[] bindArgs = { String.valueOf(groupId) };
            final ArrayList<GroupAlbumRecord> groupAlbumRecords = DatabaseHelper.getInstance().queryList(
                    getInstance(GroupAlbumRepository.class), "SELECT * FROM group_album WHERE group_id = ? ", bindArgs);

            final ArrayList<AlbumModel> albums = new ArrayList<AlbumModel>();
            for (final GroupAlbumRecord record : groupAlbumRecords) {
                albums.add(record.toAlbumModel());
            }
            return albums;
        }
    }

    public static AlbumModel findById(String albumId) {
        synchronized (GroupAlbumRepository.class) {
            final String[] bindArgs = { albumId };
            final GroupAlbumRecord record = DatabaseHelper.getInstance().queryFirst(
                    getInstance(GroupAlbumRepository.class), "SELECT * FROM group_album WHERE id = ? ", bindArgs);
            return record == null ? null : record.toAlbumModel();
        }
    }

    /**
     * A null album is ignored. The delete matches by album id alone, so an album cached under
     * another group is moved to groupId. Both tasks go to the same single-thread executor, so the
     * delete always runs before the insert.
     */
    public static void replace(int groupId, AlbumModel album) {
        synchronized (GroupAlbumRepository.class) {
            if (album != null) {
                final String[] whereArgs = { album.id };
                getInstance(GroupAlbumRepository.class).deleteAsync("id = ? ", whereArgs);
                final GroupAlbumRecord groupAlbum = new GroupAlbumRecord(groupId, album.id, String.valueOf(album.revisionNo));
                getInstance(GroupAlbumRepository.class).insertAsync(groupAlbum);
            }
        }
    }

    public static void deleteById(final String id) {
        synchronized (GroupAlbumRepository.class) {
            final String[] whereArgs = { id };
            getInstance(GroupAlbumRepository.class).deleteAsync("id = ? ", whereArgs);
        }
    }
}
