package com.kakao.group.model;

/**
 * One row of the group_album table: which album belongs to which group, and the album's revision
 * when it was stored.
 */
public class GroupAlbumRecord implements ModelMarker {
    public final int groupId;
    public final String albumId;
    public final String revisionNo;

    public GroupAlbumRecord(int groupId, String albumId, String revisionNo) {
        this.groupId = groupId;
        this.albumId = albumId;
        this.revisionNo = revisionNo;
    }

    /**
     * An album known only by its id and revision; the other fields keep their defaults.
     */
    public AlbumModel toAlbumModel() {
        AlbumModel album = new AlbumModel();
        album.id = albumId;
        album.revisionNo = Long.parseLong(revisionNo);
        return album;
    }
}
