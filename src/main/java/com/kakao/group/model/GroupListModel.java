/*
 * Group list with paging state and highlight words; update merges a later page into it.
 */
package com.kakao.group.model;

import java.util.List;

public class GroupListModel implements ModelMarker {
    public List<GroupModel> groups;
    public List<String> highlightWords;

    public boolean hasMore;
    public int lastSeq;
    public int totalCount;

    /**
     * Appends the other page's groups and replaces every other field with its values; both group
     * lists must be non-null.
     */
    public void update(GroupListModel groupsModel) {
        groups.addAll(groupsModel.groups);
        hasMore = groupsModel.hasMore;
        lastSeq = groupsModel.lastSeq;
        totalCount = groupsModel.totalCount;
        highlightWords = groupsModel.highlightWords;
    }
}
