/*
 * Member-list page for a group: applicants, members, guests and sub-operators arrive as separate
 * lists, and getGroupMemberModel flattens the first three into MemberListItem rows. Separate
 * more-flags for members and guests decide through nextMemberType which list to request next,
 * while isHasMore reports whether either list still has pages.
 */
package com.kakao.group.io.dto;

import com.kakao.group.io.api.GroupApi.MemberListType;
import com.kakao.group.model.GroupApplicantModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.InviteeModel;
import com.kakao.group.model.MemberListItem;
import com.kakao.group.model.ModelMarker;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersResponse implements ModelMarker {
  public List<GroupApplicantModel> applicants;
  public List<GroupMemberModel> members;
  public List<InviteeModel> guests;
  public List<GroupMemberModel> subOperators;
  public GroupModel group;
  public com.kakao.group.model.GroupSummaryModel boundChatroom;
  public boolean memberHasMore = false;
  public boolean guestHasMore = false;
  public String lastSeq;

  /**
   * Applicants, members and guests merged into one list, in that order.
   */
  public List<MemberListItem> getGroupMemberModel() {
    // Null lists are skipped, so the result is an empty list rather than null when all three are
    // missing.
    List<MemberListItem> memberModelList = new ArrayList<>();
    if (applicants != null) {
      for (GroupApplicantModel applicant : applicants) {
        MemberListItem memberModel = MemberListItem.newApplicant(applicant);
        memberModelList.add(memberModel);
      }
    }
    if (members != null) {
      for (GroupMemberModel member : members) {
        MemberListItem memberModel = MemberListItem.newMember(member);
        memberModelList.add(memberModel);
      }
    }

    if (guests != null) {
      for (InviteeModel guest : guests) {
        MemberListItem inviteeModel = MemberListItem.newInvitee(guest);
        memberModelList.add(inviteeModel);
      }
    }

    return memberModelList;
  }

  public MemberListType nextMemberType() {
    // Members are paged first: this returns MEMBERS while memberHasMore is true, otherwise GUESTS
    // even when guestHasMore is false, so callers check isHasMore before requesting another page.
    return memberHasMore ? MemberListType.MEMBERS : MemberListType.GUESTS;
  }

  public boolean isHasMore() {
    return memberHasMore || guestHasMore;
  }
}
