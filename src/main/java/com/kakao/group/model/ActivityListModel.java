/*
 * Carries a page of activities with highlight words, a more-available flag, last sequence and
 * total count.
 */
package com.kakao.group.model;

public class ActivityListModel implements ModelMarker {
    public ActivityModel[] activities;
    public String[] highlightWords;

    public boolean hasMore;
    public int lastSeq;
    public int totalCount;
}
