/*
 * Wraps one entry of a member list that is a member, an invitee or an applicant. The constructor
 * stores the given model in the one field matching the type and leaves the other two null.
 * Equality and hashing cover the type, all three model fields and the isNew flag, so two items
 * wrapping the same model are unequal when only isNew differs.
 */
package com.kakao.group.model;

import java.io.Serializable;

public class GroupMemberItemModel extends BaseModel implements Serializable {
    public enum Type {
        MEMBER, INVITEE, APPLICANT
    }

    /**
     * Set outside the constructor and part of equals and hashCode, so changing it while the item
     * is a hash key leaves it filed under its old hash.
     */
    public boolean isNew = false;

    public final Type type;
    public GroupMemberModel groupMemberModel;
    public InviteeModel inviteeModel;
    public GroupApplicantModel applicantModel;

    /**
     * The cast must match the type: an InviteeModel passed with Type.MEMBER throws
     * ClassCastException. A null type matches no branch and leaves every model field null.
     */
    public GroupMemberItemModel(Type type, ModelMarker model) {
        this.type = type;
        if (Type.MEMBER == type) {
            groupMemberModel = (GroupMemberModel) model;
        } else if (Type.INVITEE == type) {
            inviteeModel = (InviteeModel) model;
        } else if (Type.APPLICANT == type) {
            applicantModel = (GroupApplicantModel) model;
        }
    }

    @Override
    public String toString() {
        return "GroupMemberItemModel{" +
                "type=" + type +
                ", inviteeModel=" + inviteeModel +
                ", groupMemberModel=" + groupMemberModel +
                ", applicantModel=" + applicantModel +
                ", isNew=" + isNew +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupMemberItemModel)) return false;

        GroupMemberItemModel that = (GroupMemberItemModel) o;

        if (isNew != that.isNew) return false;
        if (applicantModel != null ? !applicantModel.equals(that.applicantModel) : that.applicantModel != null)
            return false;
        if (groupMemberModel != null ? !groupMemberModel.equals(that.groupMemberModel) : that.groupMemberModel != null)
            return false;
        if (inviteeModel != null ? !inviteeModel.equals(that.inviteeModel) : that.inviteeModel != null)
            return false;
        if (type != that.type) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + (inviteeModel != null ? inviteeModel.hashCode() : 0);
        result = 31 * result + (groupMemberModel != null ? groupMemberModel.hashCode() : 0);
        result = 31 * result + (applicantModel != null ? applicantModel.hashCode() : 0);
        result = 31 * result + (isNew ? 1 : 0);
        return result;
    }

    /**
     * True when inviteeModel is set, which the constructor does only for Type.INVITEE.
     */
    public boolean isGuest() {
        return inviteeModel != null;
    }
}
