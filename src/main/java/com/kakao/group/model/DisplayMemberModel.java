/*
 * Plain holder for a member's name, int id, type and profile image URL.
 */
package com.kakao.group.model;

import org.parceler.Parcel;

@Parcel
public class DisplayMemberModel implements ModelMarker {
    public String name;
    public int id;
    public String type;
    public String profileImageUrl;
}
