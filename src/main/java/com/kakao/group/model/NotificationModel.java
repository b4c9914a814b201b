/*
 * Mirrors the fourteen fields of NotiCenterModel in an object built through one constructor, and
 * converts in both directions by plain field copies. toNotiCenterModel builds a fresh
 * NotiCenterModel from this object, and fromGroupModel builds a new instance from a
 * NotiCenterModel. Neither direction parses notiType or duplicates the rightObjects list, so both
 * objects share the same list instance and a change made through one shows in the other.
 */
package com.kakao.group.model;

import java.util.List;

/**
 * 카카오그룹 알림센터를 표현하는 객체
 */
public class NotificationModel implements ModelMarker {
    public long id;
    public String groupName;
    public String message;
    public String content;
    public String notiType;     // notification type: emotion, text, image, multi_image, video...

    public String leftImageUrl;
    public String rightObject;
    public String schemeUrl;

    public boolean unread;
    public String createdAt;

    public String emotion;
    public int groupId;
    public List<String> rightObjects;
    public int groupJoinedFriendCount;

    /**
     * Parameters follow this class's field order, which puts rightObjects after groupId, unlike
     * the field layout of NotiCenterModel. Check positions when adding a field, because several
     * neighbouring parameters are Strings and a swap would still compile.
     */
    public NotificationModel(long id,
                             String groupName,
                             String message,
                             String content,
                             String notiType,
                             String leftImageUrl,
                             String rightObject,
                             String schemeUrl,
                             boolean unread,
                             String createdAt,
                             String emotion,
                             int groupId,
                             List<String> rightObjects,
                             int groupJoinedFriendCount) {
        this.id = id;
        this.groupName = groupName;
        this.message = message;
        this.content = content;
        this.notiType = notiType;
        this.leftImageUrl = leftImageUrl;
        this.rightObject = rightObject;
        this.schemeUrl = schemeUrl;
        this.unread = unread;
        this.createdAt = createdAt;
        this.emotion = emotion;
        this.groupId = groupId;
        this.rightObjects = rightObjects;
        this.groupJoinedFriendCount = groupJoinedFriendCount;
    }

    /**
     * Copies all fourteen fields into a new NotiCenterModel, whose getNotiType can then map the
     * raw notiType string to an enum.
     */
    public NotiCenterModel toNotiCenterModel() {
        NotiCenterModel notiCenterModel = new NotiCenterModel();
        notiCenterModel.id = this.id;
        notiCenterModel.groupName = this.groupName;
        notiCenterModel.message = this.message;
        notiCenterModel.content = this.content;
        notiCenterModel.notiType = this.notiType;
        notiCenterModel.leftImageUrl = this.leftImageUrl;
        notiCenterModel.rightObject = this.rightObject;
        notiCenterModel.schemeUrl = this.schemeUrl;
        notiCenterModel.unread = this.unread;
        notiCenterModel.createdAt = this.createdAt;
        notiCenterModel.emotion = this.emotion;
        notiCenterModel.groupId = this.groupId;
        notiCenterModel.rightObjects = this.rightObjects;
        notiCenterModel.groupJoinedFriendCount = this.groupJoinedFriendCount;
        return notiCenterModel;
    }

    /**
     * Takes a NotiCenterModel and passes its fields in this constructor's parameter order, with
     * rightObjects after groupId.
     */
    public static NotificationModel fromGroupModel(NotiCenterModel model) {
        return new NotificationModel(
                model.id,
                model.groupName,
                model.message,
                model.content,
                model.notiType,
                model.leftImageUrl,
                model.rightObject,
                model.schemeUrl,
                model.unread,
                model.createdAt,
                model.emotion,
                model.groupId,
                model.rightObjects,
                model.groupJoinedFriendCount);
    }
}
