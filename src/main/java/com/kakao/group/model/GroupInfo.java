/*
 * Immutable snapshot of a group's identity, icon URLs, member count, type, chat id and feature
 * bits, convertible to and from GroupModel. fromGroupModel copies all eleven fields; toGroupModel
 * builds a fresh GroupModel and sets nine of them.
 */
package com.kakao.group.model;

/**
 * GroupModel 의 일부 정보를 담은 클래스.
 */
public class GroupInfo implements ModelMarker {
    public final int groupId;
    public final String name;
    public final String iconUrl;
    public final String iconThumbnailUrl;
    public final String iconMediumUrl;
    public final String iconDecoratorUrl;
    public final String updatedAt;
    public final int memberCount;
    public final String groupType;
    public final long chatId;
    public final int features;

    /**
     * Arguments are positional and several share a type, so a swapped pair of Strings compiles
     * without error; fromGroupModel's order must match this list.
     */
    public GroupInfo(int groupId, String name, String iconUrl, String iconThumbnailUrl, String iconMediumUrl, String iconDecoratorUrl, String updatedAt, int memberCount, String groupType, long chatId, int features) {
        this.groupId = groupId;
        this.name = name;
        this.iconUrl = iconUrl;
        this.iconThumbnailUrl = iconThumbnailUrl;
        this.iconMediumUrl = iconMediumUrl;
        this.iconDecoratorUrl = iconDecoratorUrl;
        this.updatedAt = updatedAt;
        this.memberCount = memberCount;
        this.groupType = groupType;
        this.chatId = chatId;
        this.features = features;
    }

    public GroupModel toGroupModel() {
        GroupModel groupModel = new GroupModel();
        groupModel.id = this.groupId;
        groupModel.name = this.name;
        groupModel.iconUrl = this.iconUrl;
        groupModel.iconThumbnailUrl = this.iconThumbnailUrl;
        groupModel.iconMediumUrl = this.iconMediumUrl;
        groupModel.updatedAt = this.updatedAt;
        groupModel.memberCount = this.memberCount;
        groupModel.groupType = this.groupType;
        // iconDecoratorUrl and features are not set here, so they keep whatever a new GroupModel
        // holds.
        groupModel.chatId = this.chatId;
        return groupModel;
    }

    public static GroupInfo fromGroupModel(GroupModel model) {
        // A null model throws NullPointerException at the first field read.
        GroupInfo info = new GroupInfo(model.id, model.name, model.iconUrl, model.iconThumbnailUrl, model.iconMediumUrl,
                model.iconDecoratorUrl, model.updatedAt, model.memberCount, model.groupType, model.chatId, model.features);
        return info;
    }
}
