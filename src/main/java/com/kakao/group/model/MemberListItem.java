/*
 * Tags a member, invitee or applicant model with its kind so that one list can hold all three. The
 * constructor is private, so instances come only from the three factories, and each factory pairs
 * its type with the matching model class. The model and isNew fields stay public and mutable.
 */
package com.kakao.group.model;

public class MemberListItem implements ModelMarker {

    public enum MemberType {
        MEMBER, INVITEE, APPLICANT
    }

    public final MemberType type;
    public ModelMarker model;
    public boolean isNew = false;

    private MemberListItem(MemberType type, ModelMarker model) {
        this.type = type;
        this.model = model;
    }

    public static MemberListItem newMember(GroupMemberModel member) {
        return new MemberListItem(MemberType.MEMBER, member);
    }

    public static MemberListItem newInvitee(InviteeModel invitee) {
        return new MemberListItem(MemberType.INVITEE, invitee);
    }

    public static MemberListItem newApplicant(GroupApplicantModel applicant) {
        return new MemberListItem(MemberType.APPLICANT, applicant);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MemberListItem that = (MemberListItem) o;

        // Two items wrapping equal models still differ when only one of them is marked new.
        if (isNew != that.isNew) return false;
        if (model != null ? !model.equals(that.model) : that.model != null) return false;
        if (type != that.type) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal items hash alike. Changing
        // model or isNew while an item sits in a hashed collection changes its hash.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (isNew ? 1 : 0);
        return result;
    }

    public boolean isInvitee() {
        return MemberType.INVITEE == type;
    }

    public boolean isMember() {
        return MemberType.MEMBER == type;
    }

    public boolean isApplicant() {
        return MemberType.APPLICANT == type;
    }
}
