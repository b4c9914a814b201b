/*
 * Carries a page of group members with a more-available flag, last sequence and total count.
 */
package com.kakao.group.model;

import java.util.List;

public class GroupMemberListModel implements ModelMarker {
    public List<GroupMemberModel> groupMembers;

    public boolean hasMore;
    public int lastSeq;
    public int totalCount;
}
