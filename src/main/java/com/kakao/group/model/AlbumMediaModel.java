/*
 * Represents one album photo or video: its poster, timestamps, media type, reaction and comment
 * counts, and the current user's own reaction. Equality and hashing rest on id alone. The can*
 * checks each test one bit of the inherited permission field. updateEmotion keeps emotionCount in
 * step with myEmotion. setActor may swap the incoming actor for an instance held in
 * GroupMemberCache.
 */
package com.kakao.group.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.cache.GroupMemberCache;

import org.parceler.Parcel;

@Parcel
public class AlbumMediaModel extends BaseMediaModel {
    /**
     * Bit flags that combine in permission; e.g. 10 (8 | 2) allows save and move only.
     */
    public static final transient int ALBUM_MEDIA_PERMISSION_DELETE = 1;
    public static final transient int ALBUM_MEDIA_PERMISSION_MOVE = 2;
    public static final transient int ALBUM_MEDIA_PERMISSION_REPORT = 4;
    public static final transient int ALBUM_MEDIA_PERMISSION_SAVE = 8;
    public static final transient int ALBUM_MEDIA_PERMISSION_SHARE = 16;
    @JsonIgnore
    public GroupMemberModel actor;
    public int commentCount;
    public String createdAt;
    public int emotionCount;
    public MediaType mediaType;
    public AlbumMediaEmotionModel myEmotion;
    public String takenAt;
    public String id;

    public AlbumMediaModel() {
    }

    public AlbumMediaModel(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "AlbumMediaModel{id='" + this.id + '\'' + ", actor=" + this.actor + ", mediaType=" + this.mediaType + ", emotionCount=" + this.emotionCount + ", commentCount=" + this.commentCount + ", createdAt=" + this.createdAt + ", takenAt=" + this.takenAt + ", myEmotion=" + this.myEmotion + '}';
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return result;
        }
        if (o instanceof AlbumMediaModel) {
            AlbumMediaModel that;
            that = (AlbumMediaModel) o;
            // Only id is compared, and two null ids count as equal; a subclass instance with the
            // same id also matches, because the check is instanceof.
            if (!(this.id != null ? this.id.equals(that.id) : that.id == null)) {
                result = false;
            }
            return result;
        }
        result = false;
        return result;
    }

    @Override
    public int hashCode() {
        // Equal ids give equal hashes, and a null id hashes to 0, which keeps hashCode consistent
        // with equals.
        return this.id != null ? this.id.hashCode() : 0;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public MediaType getMediaType() {
        return this.mediaType;
    }

    @Override
    public String getCreatedAt() {
        return this.createdAt;
    }

    @Override
    public String getTakenAt() {
        return this.takenAt;
    }

    public boolean canDelete() {
        boolean result;
        // Each can* method masks permission with the value of its matching ALBUM_MEDIA_PERMISSION
        // constant; e.g. permission 5 (1 | 4) makes canDelete and canReport true and the other
        // three false.
        if ((this.permission & 1) != 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public boolean canMove() {
        boolean result;
        if ((this.permission & 2) != 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public boolean canReport() {
        boolean result;
        if ((this.permission & 4) != 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public boolean canSave() {
        boolean result;
        if ((this.permission & 8) != 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public boolean canShare() {
        boolean result;
        if ((this.permission & 16) != 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public boolean isVideo() {
        return MediaType.VIDEO == this.mediaType;
    }

    /**
     * Synchronized so emotionCount and myEmotion change together. The count rises only when going
     * from no reaction to one, and falls only on the reverse. Replacing one reaction with another
     * leaves the count unchanged. E.g. starting at 5 with none: setting e gives 6, setting e2
     * stays at 6, and setting null returns to 5.
     */
    public synchronized void updateEmotion(AlbumMediaEmotionModel emotionModel) {
        if (this.myEmotion == null && emotionModel != null) {
            this.emotionCount = this.emotionCount + 1;
        } else if (this.myEmotion != null && emotionModel == null) {
            this.emotionCount = this.emotionCount - 1;
        }

        this.myEmotion = emotionModel;
    }

    public String getEmotionCountText() {
        String result;
        // Zero and negative counts show as "0" and anything above 99 as "99 +"; so 100 gives "99
        // +" and 42 gives "42".
        if (this.emotionCount <= 0) {
            result = "0";
        } else if (this.emotionCount > 99) {
            result = "99 +";
        } else {
            result = String.valueOf(this.emotionCount);
        }

        return result;
    }

    @JsonSetter("actor")
    public void setActor(GroupMemberModel actor) {
        // the current user's own member entry is shared through the cache
        if (actor != null && AccountManager.getInstance().getAccountType() == actor.id) {
            GroupMemberModel cached = GroupMemberCache.getInstance().get(actor.groupId);
            if (cached == null) {
                GroupMemberCache.getInstance().put(actor.groupId, actor);
            } else {
                actor = cached;
            }
        }

        // A null actor is stored as null without touching the cache.
        this.actor = actor;
    }
}
