/*
 * A person who can be invited, identified by id and type, where TYPE_GROUP and TYPE_TALK are the
 * named type values. The person also has a name, a profile image and an inviting group member.
 * Whether the name contains emoji is worked out lazily and cached in a public int flag, which is
 * also carried through parcels. equals and hashCode look only at id and type.
 */
package com.kakao.group.model;

import com.kakao.group.util.StringUtils;

import org.parceler.Parcel;

@Parcel
public class InviteeModel implements ModelMarker {

    public int id;
    public String type;
    /** 해당 값을 통해 이름의 이모지 유무를 판단한다. */
    public int isNameContainsEmojiFlag = 0; // 0은 아직 상태 판단 전이란 의미, 판단 시에는 반드시 isNameContainsEmoji()에서만 판단.
    private transient static final int NAME_CONTAINS_EMOJI_UNKNOWN = 0;
    private transient static final int NAME_CONTAINS_EMOJI_TRUE = 1;
    private transient static final int NAME_CONTAINS_EMOJI_FALSE = 2;
    public String name;
    public String profileImageUrl;
    public GroupMemberModel groupInvitor;

    public transient static final String TYPE_GROUP = "GROUP";
    public transient static final String TYPE_TALK = "TALK";

    /**
     * On the first call the flag is still 0, so the name is checked and 1 or 2 is stored. Later
     * calls read the stored flag, so changing name afterwards has no effect unless the flag is
     * reset to 0.
     */
    public boolean isNameContainsEmoji() {
        if (isNameContainsEmojiFlag == NAME_CONTAINS_EMOJI_UNKNOWN) {
            isNameContainsEmojiFlag = StringUtils.containsEmoji(name) ? NAME_CONTAINS_EMOJI_TRUE : NAME_CONTAINS_EMOJI_FALSE;
        }
        return (isNameContainsEmojiFlag == NAME_CONTAINS_EMOJI_TRUE);
    }

    @Override
    public String toString() {
        return "InviteeModel{" +
                "TYPE_GROUP='" + TYPE_GROUP + '\'' +
                ", TYPE_TALK='" + TYPE_TALK + '\'' +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", profileImageUrl='" + profileImageUrl + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InviteeModel that = (InviteeModel) o;

        // Identity rests on id and type only; the name, image and inviter do not affect equality.
        if (id != that.id) return false;
        return !(type != null ? !type.equals(that.type) : that.type != null);

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal invitees always hash alike.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + id;
        return result;
    }
}
