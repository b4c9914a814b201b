/*
 * Immutable copy of eight group fields that converts to and from GroupModel. fromGroupModel reads
 * the eight fields out of a model. toGroupModel builds a new GroupModel with those fields set and
 * leaves its other fields at their defaults.
 */
package com.kakao.group.model;

public class GroupDBModel  {
    public final int groupId;
    public final String name;
    public final String iconUrl;
    public final String iconThumbnailUrl;
    public final String updatedAt;
    public final int memberCount;
    public final String groupType;
    public final boolean chatroomDisabled;

    /**
     * Argument order matters: several parameters are Strings, so swapping iconUrl and
     * iconThumbnailUrl would still compile.
     */
    public GroupDBModel(int groupId, String name, String iconUrl, String iconThumbnailUrl, String updatedAt, int memberCount, String groupType, boolean chatroomDisabled) {
        this.groupId = groupId;
        this.name = name;
        this.iconUrl = iconUrl;
        this.iconThumbnailUrl = iconThumbnailUrl;
        this.updatedAt = updatedAt;
        this.memberCount = memberCount;
        this.groupType = groupType;
        this.chatroomDisabled = chatroomDisabled;
    }

    public GroupModel toGroupModel() {
        GroupModel model = new GroupModel();
        model.id = groupId;
        model.name = name;
        model.iconUrl = iconUrl;
        model.iconThumbnailUrl = iconThumbnailUrl;
        model.updatedAt = updatedAt;
        model.memberCount = memberCount;
        model.groupType = groupType;
        model.chatroomDisabled = chatroomDisabled;
        return model;
    }

    /**
     * Passes the fields in the constructor's parameter order; a null model throws
     * NullPointerException.
     */
    public static GroupDBModel fromGroupModel(GroupModel model) {
        return new GroupDBModel(
                model.id,
                model.name,
                model.iconUrl,
                model.iconThumbnailUrl,
                model.updatedAt,
                model.memberCount,
                model.groupType,
                model.chatroomDisabled);
    }
}
