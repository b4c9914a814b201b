/*
 * Member-list response that merges a group's members, guests and applicants into one tagged list
 * for display. Members and guests page separately, each with its own hasMore flag. The two paging
 * methods read those flags to tell whether anything is left to load and which list to request
 * next.
 */
package com.kakao.group.io.dto;

import com.kakao.group.io.api.GroupApi.MemberListType;
import com.kakao.group.model.BoundChatroomModel;
import com.kakao.group.model.GroupApplicantModel;
import com.kakao.group.model.GroupMemberItemModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.InviteeModel;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberResponse {

    public GroupModel group;
    public List<GroupMemberModel> members;
    public String lastSeq;
    public boolean memberHasMore = false;
    public List<InviteeModel> guests;
    public List<GroupApplicantModel> applicants;
    public boolean guestHasMore = false;
    public BoundChatroomModel boundChatroom;

    /**
     * Builds a new list and tags each entry by its source: members first, then guests as INVITEE,
     * then applicants as APPLICANT. Null lists are skipped, so if all three are null the result is
     * an empty list.
     */
    public List<GroupMemberItemModel> getGroupMemberModel() {
        List<GroupMemberItemModel> itemModels = new ArrayList<>();
        if (members != null) {
            for (GroupMemberModel model : members) {
                itemModels.add(new GroupMemberItemModel(GroupMemberItemModel.Type.MEMBER, model));
            }
        }
        if (guests != null) {
            for (InviteeModel model : guests) {
                itemModels.add(new GroupMemberItemModel(GroupMemberItemModel.Type.INVITEE, model));
            }
        }
        if (applicants != null) {
            for (GroupApplicantModel model : applicants) {
                itemModels.add(new GroupMemberItemModel(GroupMemberItemModel.Type.APPLICANT, model));
            }
        }

        return itemModels;
    }

    /**
     * Members are paged before guests: while memberHasMore is true the next list is MEMBERS,
     * otherwise it is GUESTS, even when guestHasMore is false too.
     */
    public MemberListType nextMemberType() {
        return memberHasMore ? MemberListType.MEMBERS : MemberListType.GUESTS;
    }

    /**
     * True while either list has more pages; nextMemberType cannot show that nothing is left,
     * because it falls back to GUESTS.
     */
    public boolean isHasMore() {
        return memberHasMore || guestHasMore;
    }

}
