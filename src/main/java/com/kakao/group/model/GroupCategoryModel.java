/*
 * Holds a group category with its display names, images, counts, priority and flags, and prints as
 * its name.
 */
package com.kakao.group.model;

import org.parceler.Parcel;

/**
 * 그룹 카테고리 모델
 *
 */
@Parcel
public class GroupCategoryModel implements ModelMarker {
    public int id;
    public String name;
    public String coverUrl;
    public String iconUrl;
    public boolean newMark;
    public int officialCount;
    public String officialName;
    public int generalCount;
    public String generalName;
    public int priority;
    public boolean dbMatching;
    public String shortcutUrl;

    @Override
    public String toString() {
        // Returns name unchanged, which may be null.
        return name;
    }
}
