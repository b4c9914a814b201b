/*
 * Notification record whose type arrives as free text; getNotiType maps that text onto NotiType
 * and falls back to UNKNOWN.
 */
package com.kakao.group.model;

import java.util.List;

public class NotiCenterModel implements ModelMarker {

    public long id;
    public String groupName;
    public String message;
    public String content;

    public String notiType;     // notification type: emotion, text, image, multi_image, video...
    public String leftImageUrl;
    public String rightObject;
    public List<String> rightObjects;
    public String schemeUrl;

    public boolean unread;
    public String createdAt;

    public String emotion;
    public int groupId;

    public int groupJoinedFriendCount;

    public NotiType getNotiType() {
        // valueOf is case-sensitive and throws on null or unknown names, and all of these throws
        // are caught here. So "IMAGE" maps to IMAGE, while "image" or null gives UNKNOWN.
        try {
            return NotiType.valueOf(notiType);
        } catch (Throwable e) {
            return NotiType.UNKNOWN;
        }
    }

    public enum NotiType {
        UNKNOWN,
        SYSTEM,
        SYSTEM_MEMBER,
        EMOTION,
        TEXT,
        IMAGE,
        MULTI_IMAGE,
        VIDEO,
        SYSTEM_MEMBER_BIRTHDAY,
        CALENDAR,
        RECOMMEND_GROUP
    }
}
