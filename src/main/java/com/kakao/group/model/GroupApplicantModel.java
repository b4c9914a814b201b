/*
 * Holds one applicant to a group: ids, profile name and images, when they applied, and birthday
 * and talk details. equals and hashCode compare the same seven fields, so applicants that differ
 * only in birthday, talk or account data count as equal. Two lazily filled transient caches record
 * whether the name has emoji and the formatted applied time; they are not parcelled, so a rebuilt
 * copy computes them again.
 */
package com.kakao.group.model;

import android.text.TextUtils;

import com.kakao.group.util.DateUtil;
import com.kakao.group.util.StringUtils;

import org.parceler.Parcel;

@Parcel
public class GroupApplicantModel implements ModelMarker {
    public int groupId;
    public int userId;
    public String name;
    public String profileImageUrl;
    public String profileBgUrl;
    public String appliedAt;
    public boolean usingStory;
    public boolean birthdayEnabled;
    public String birthday;
    public boolean talkAvailable;
    public int talkUserId;
    public int accountId;

    /**
     * Three states: 0 unknown, 1 true, 2 false, so a computed false is not mistaken for not yet
     * computed.
     */
    private transient int isNameContainsEmojiFlag = 0;
    private transient long groupAppliedTimeLong = -1;
    private transient String groupAppliedTimeString = null;

    private static final transient int NAME_CONTAINS_EMOJI_UNKNOWN = 0;
    private static final transient int NAME_CONTAINS_EMOJI_TRUE = 1;
    private static final transient int NAME_CONTAINS_EMOJI_FALSE = 2;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a
        // GroupApplicantModel.
        if (o == null || getClass() != o.getClass()) return false;

        GroupApplicantModel that = (GroupApplicantModel) o;

        if (groupId != that.groupId) return false;
        if (userId != that.userId) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (profileImageUrl != null ? !profileImageUrl.equals(that.profileImageUrl) : that.profileImageUrl != null)
            return false;
        if (profileBgUrl != null ? !profileBgUrl.equals(that.profileBgUrl) : that.profileBgUrl != null) return false;
        if (usingStory != that.usingStory) return false;
        return !(appliedAt != null ? !appliedAt.equals(that.appliedAt) : that.appliedAt != null);

    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal applicants always hash alike.
        int result = groupId;
        result = 31 * result + userId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (profileImageUrl != null ? profileImageUrl.hashCode() : 0);
        result = 31 * result + (profileBgUrl != null ? profileBgUrl.hashCode() : 0);
        result = 31 * result + (usingStory ? 1 : 0);
        result = 31 * result + (appliedAt != null ? appliedAt.hashCode() : 0);
        return result;
    }

    public boolean isNameContainsEmoji() {
        // The emoji scan runs once per instance; later calls return the stored answer.
        if (isNameContainsEmojiFlag == NAME_CONTAINS_EMOJI_UNKNOWN) {
            isNameContainsEmojiFlag = StringUtils.containsEmoji(name) ? NAME_CONTAINS_EMOJI_TRUE : NAME_CONTAINS_EMOJI_FALSE;
        }
        return isNameContainsEmojiFlag == NAME_CONTAINS_EMOJI_TRUE;
    }

    public String getFormattedAppliedTime() {
        // A null or empty appliedAt returns null and leaves the caches as they are.
        if (TextUtils.isEmpty(appliedAt)) {
            return null;
        }

        if (groupAppliedTimeLong < 0L) {
            groupAppliedTimeLong = DateUtil.parseTime(appliedAt);
        }

        // The formatted text is cached; an empty result from formatTime is not kept and is
        // computed again on the next call.
        if (TextUtils.isEmpty(groupAppliedTimeString)) {
            groupAppliedTimeString = DateUtil.formatTime(DateUtil.parseTime(appliedAt));
        }

        return groupAppliedTimeString;
    }
}
