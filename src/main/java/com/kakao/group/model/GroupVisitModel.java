/*
 * Pairs a group id with a count; visitAlbumTab stays 0 unless set directly, as neither constructor
 * assigns it.
 */
package com.kakao.group.model;

public class GroupVisitModel implements ModelMarker {

    public int groupId; // 그룹 id
    public int count;

    public int visitAlbumTab = 0;

    public GroupVisitModel() {
    }

    public GroupVisitModel(int groupId, int count) {
        this.groupId = groupId;
        this.count = count;
    }
}
