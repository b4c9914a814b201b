/*
 * Holds a group's display name and member count.
 */
package com.kakao.group.model;

public class GroupSummaryModel implements ModelMarker {
    public int memberCount;
    public String name;
}
