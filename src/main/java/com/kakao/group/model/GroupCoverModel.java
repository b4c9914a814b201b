/*
 * Immutable group cover holding an id and two URL-or-path strings. The factories mark where the
 * cover came from through the id value, and the parcel wrapper rebuilds it through the
 * three-argument constructor.
 */
package com.kakao.group.model;

import org.parceler.Parcel;

@Parcel
public class GroupCoverModel implements ModelMarker, Cloneable {

    public final String id;
    public final String iconUrl;
    public final String thumbnailUrl;

    /**
     * Reuses the icon value as the thumbnail, so ("x", "a.png") gives thumbnailUrl "a.png".
     */
    public GroupCoverModel(String id, String iconUrl) {
        this(id, iconUrl, iconUrl);
    }

    public GroupCoverModel(String id, String iconUrl, String thumbnailUrl) {
        this.id = id;
        this.iconUrl = iconUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public static GroupCoverModel fromPreset(String id, String iconUrl, String thumbnailUrl) {
        return new GroupCoverModel(id, iconUrl, thumbnailUrl);
    }

    public static GroupCoverModel fromImageUrl(String imageUrl) {
        return new GroupCoverModel("web", imageUrl, imageUrl); // Indicates a web url
    }

    public static GroupCoverModel fromLocalPath(String localPath) {
        return new GroupCoverModel("custom_group_image", localPath, localPath);
    }

    /**
     * Returns a new instance that shares the same three string references.
     */
    public GroupCoverModel copy() {
        return new GroupCoverModel(id, iconUrl, thumbnailUrl);
    }
}
