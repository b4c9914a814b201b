/*
 * Invitation data: whether already joined, the inviter, and the group.
 */
package com.kakao.group.model;

import org.parceler.Parcel;

@Parcel
public class InvitationModel implements ModelMarker {
    public boolean isAlreadyJoined;

    public GroupMemberModel invitor;

    public GroupModel group;
}
