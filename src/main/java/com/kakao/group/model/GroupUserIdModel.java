/*
 * Immutable pair of group id and user id, fixed once in the constructor.
 */
package com.kakao.group.model;

public class GroupUserIdModel implements ModelMarker {
    public final int groupId;
    public final int userId;

    public GroupUserIdModel(int groupId, int userId) {
        this.groupId = groupId;
        this.userId = userId;
    }
}
