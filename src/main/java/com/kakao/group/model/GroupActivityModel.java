/*
 * Carries one group with a page of its activities and a more-available flag.
 */
package com.kakao.group.model;

public class GroupActivityModel implements ModelMarker {
    public GroupModel group;

    public boolean hasMore;

    public ActivityModel[] activities;
}
