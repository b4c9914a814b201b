/*
 * Describes a group photo album: name, description, media count, revision number, a list of
 * AlbumMediaModel entries in latestMedia, and permission bits for editing and deleting. Albums
 * sort by name, then by id. newFeedAlbum builds a local album with id "feed", text from string
 * resources and no permissions.
 */
package com.kakao.group.model;

import android.content.Context;

import com.kakao.group.R;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class AlbumModel implements ModelMarker, Comparable<AlbumModel> {
    /**
     * Bit flags in permission; e.g. permission 3 allows both edit and delete, while 1 allows only
     * edit.
     */
    private static final transient int ALBUM_PERMISSION_DELETE = 2;
    private static final transient int ALBUM_PERMISSION_EDIT = 1;
    public static final transient String FEED_ALBUM_ID = "feed";
    public GroupMemberModel actor;
    public String description = "";
    public String id;
    /**
     * Starts as an empty list, but unparceling can leave it null.
     */
    public ArrayList<AlbumMediaModel> latestMedia = new ArrayList<>();
    public int mediaCount = 0;
    public String name = "";
    public int permission = 0;
    public long revisionNo = 0;
    public String updatedAt;
    public boolean visibilityNewBadge;

    public AlbumModel() {
    }

    public AlbumModel(String id) {
        this.id = id;
    }

    public boolean canEdit() {
        return (this.permission & ALBUM_PERMISSION_EDIT) == ALBUM_PERMISSION_EDIT;
    }

    public boolean canDelete() {
        return (this.permission & ALBUM_PERMISSION_DELETE) == ALBUM_PERMISSION_DELETE;
    }

    @Override
    public String toString() {
        return "AlbumModel{id='" + this.id + '\'' + ", actor=" + this.actor + ", name='" + this.name + '\'' + ", description='" + this.description + '\'' + ", mediaCount=" + this.mediaCount + ", revisionNo=" + this.revisionNo + ", updatedAt='" + this.updatedAt + '\'' + ", permission=" + this.permission + ", latestMedia=" + this.latestMedia + ", visibilityNewBadge=" + this.visibilityNewBadge + '}';
    }

    public static AlbumModel newFeedAlbum(Context context) {
        AlbumModel albumFreeboard = new AlbumModel();
        albumFreeboard.id = FEED_ALBUM_ID;
        albumFreeboard.name = context.getResources().getString(R.string.label_for_feed_album);
        albumFreeboard.description = context.getResources().getString(R.string.desc_album_feed_description);
        // Permission 0 makes both canEdit and canDelete return false for this album.
        albumFreeboard.permission = 0;
        return albumFreeboard;
    }

    @Override
    public int compareTo(AlbumModel another) {
        // Name decides first and id only breaks ties; a null name, or a null id when names tie, on
        // either side throws NullPointerException.
        int result = this.name.compareTo(another.name);
        if (result == 0) {
            return this.id.compareTo(another.id);
        }
        return result;
    }
}
