/*
 * Holds the common profile fields of a user and moves them through an Android Parcel by hand. The
 * optional profile strings are kept as OptionalValue and are parcelled as Serializable objects,
 * and the Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 * The getters unwrap these values. Two derived results, the parsed join time and whether the name
 * has emoji, are cached in fields that are neither parcelled nor part of equals and hashCode.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.kakao.group.io.http.AbsentValue;
import com.kakao.group.io.http.OptionalValue;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.StringUtils;

public class BaseUserModel implements Parcelable, ModelMarker {

    public int id;
    public int accountId;
    public String groupJoinedAt;
    public int talkUserId;
    public boolean readActivity;
    public boolean talkAvailable;

    /**
     * Each starts as the shared AbsentValue.INSTANCE, so code below can test for absence by
     * identity as well as through isPresent.
     */
    protected OptionalValue<String> name = AbsentValue.INSTANCE;
    protected OptionalValue<String> profileImageUrl = AbsentValue.INSTANCE;
    protected OptionalValue<String> profileThumbnailUrl = AbsentValue.INSTANCE;
    protected OptionalValue<String> createdAt = AbsentValue.INSTANCE;
    protected OptionalValue<String> updatedAt = AbsentValue.INSTANCE;
    protected OptionalValue<String> profileBgUrl = AbsentValue.INSTANCE;
    protected OptionalValue<String> birthday = AbsentValue.INSTANCE;

    /**
     * -1 marks the join time as not yet parsed; after unparceling it starts unparsed again.
     */
    private long groupJoinTimeLong = -1;

    private static final int NAME_CONTAINS_EMOJI_UNKNOWN = 0;
    private static final int NAME_CONTAINS_EMOJI_TRUE = 1;
    private static final int NAME_CONTAINS_EMOJI_FALSE = 2;

    /**
     * Tri-state cache for isNameContainsEmoji: UNKNOWN until the first call, then TRUE or FALSE.
     */
    private int isNameContainsEmojiFlag = NAME_CONTAINS_EMOJI_UNKNOWN;

    public BaseUserModel() {

    }

    /**
     * Reads in the same order writeToParcel writes: id, accountId, groupJoinedAt, the seven
     * optional values, talkUserId, then talkAvailable as an int in which 1 means true.
     */
    public BaseUserModel(Parcel in) {
        id = in.readInt();
        accountId = in.readInt();
        groupJoinedAt = in.readString();

        name = (OptionalValue<String>) in.readSerializable();
        profileImageUrl = (OptionalValue<String>) in.readSerializable();
        profileThumbnailUrl = (OptionalValue<String>) in.readSerializable();
        createdAt = (OptionalValue<String>) in.readSerializable();
        updatedAt = (OptionalValue<String>) in.readSerializable();
        profileBgUrl = (OptionalValue<String>) in.readSerializable();
        birthday = (OptionalValue<String>) in.readSerializable();
        talkUserId = in.readInt();
        talkAvailable = in.readInt() == 1;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(accountId);
        dest.writeString(groupJoinedAt);
        dest.writeSerializable(name);
        dest.writeSerializable(profileImageUrl);
        dest.writeSerializable(profileThumbnailUrl);
        dest.writeSerializable(createdAt);
        dest.writeSerializable(updatedAt);
        dest.writeSerializable(profileBgUrl);
        dest.writeSerializable(birthday);
        dest.writeInt(talkUserId);
        // Booleans go out as the ints 1 or 0. A new parcelled field has to be added both here and
        // in the Parcel constructor, at the same position.
        dest.writeInt(talkAvailable ? 1 : 0);
    }


    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseUserModel> CREATOR = new Creator<BaseUserModel>() {
        public BaseUserModel createFromParcel(Parcel in) {
            return new BaseUserModel(in);
        }

        public BaseUserModel[] newArray(int size) {
            return new BaseUserModel[size];
        }
    };

    @Override
    public String toString() {
        return "BaseUserModel{" +
            "id=" + id +
            ", accountId=" + accountId +
            ", groupJoinedAt='" + groupJoinedAt + '\'' +
            ", name=" + name +
            ", profileImageUrl=" + profileImageUrl +
            ", createdAt=" + createdAt +
            ", updatedAt=" + updatedAt +
            ", profileBgUrl=" + profileBgUrl +
            ", birthday=" + birthday +
            ", talkUserId=" + talkUserId +
            ", readActivity=" + readActivity +
            ", talkAvailable=" + talkAvailable +
            ", groupJoinTimeLong=" + groupJoinTimeLong +
            ", isNameContainsEmojiFlag=" + isNameContainsEmojiFlag +
            '}';
    }

    /**
     * Compares every public field and every optional value, including readActivity, but not the
     * two cache fields, so two users that differ only in whether the join time or the emoji check
     * has been computed are equal. Because the check uses instanceof, a subclass instance can
     * equal a BaseUserModel that has the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BaseUserModel)) {
            return false;
        }

        BaseUserModel that = (BaseUserModel) o;

        if (accountId != that.accountId) {
            return false;
        }
        if (id != that.id) {
            return false;
        }
        if (readActivity != that.readActivity) {
            return false;
        }
        if (talkAvailable != that.talkAvailable) {
            return false;
        }
        if (talkUserId != that.talkUserId) {
            return false;
        }
        if (birthday != null ? !birthday.equals(that.birthday) : that.birthday != null) {
            return false;
        }
        if (createdAt != null ? !createdAt.equals(that.createdAt) : that.createdAt != null) {
            return false;
        }
        if (groupJoinedAt != null ? !groupJoinedAt.equals(that.groupJoinedAt) : that.groupJoinedAt != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (profileBgUrl != null ? !profileBgUrl.equals(that.profileBgUrl) : that.profileBgUrl != null) {
            return false;
        }
        if (profileImageUrl != null ? !profileImageUrl.equals(that.profileImageUrl) : that.profileImageUrl != null) {
            return false;
        }
        if (profileThumbnailUrl != null ? !profileThumbnailUrl.equals(that.profileThumbnailUrl) : that.profileThumbnailUrl != null) {
            return false;
        }
        if (updatedAt != null ? !updatedAt.equals(that.updatedAt) : that.updatedAt != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, folded with the usual 31 multiplier, so equal users hash
        // alike; the cache fields are left out for the same reason.
        int result = id;
        result = 31 * result + accountId;
        result = 31 * result + (groupJoinedAt != null ? groupJoinedAt.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (profileImageUrl != null ? profileImageUrl.hashCode() : 0);
        result = 31 * result + (profileThumbnailUrl != null ? profileThumbnailUrl.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        result = 31 * result + (profileBgUrl != null ? profileBgUrl.hashCode() : 0);
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        result = 31 * result + talkUserId;
        result = 31 * result + (readActivity ? 1 : 0);
        result = 31 * result + (talkAvailable ? 1 : 0);
        return result;
    }


    public String getName() {
        return name.get();
    }


    public String getProfileImageUrl() {
        return profileImageUrl.get();
    }

    public String getProfileThumbnailUrl() {
        return profileThumbnailUrl.get();
    }

    public String getAppropriateThumbnailUrl() {
        // Prefers the thumbnail when one is present and falls back to the full image URL
        // otherwise.
        return profileThumbnailUrl.isPresent() ? profileThumbnailUrl.get() : profileImageUrl.get();
    }

    public String getCreatedAt() {
        return createdAt.get();
    }

    public String getUpdatedAt() {
        return updatedAt.get();
    }

    public String getProfileBgUrl() {
        // Unlike most of the other getters, this one guards against a null profileBgUrl and
        // returns null in that case.
        return profileBgUrl != null ? profileBgUrl.get() : null;
    }

    public String getFormattedJoinTime() {
        String result;

        // An empty or null join date gives null; otherwise the text is parsed with
        // DateUtil.parseTime and formatted with DateUtil.formatDate.
        if (TextUtils.isEmpty(groupJoinedAt)) {
            result = null;
        } else {
            if (groupJoinTimeLong < 0) {
                groupJoinTimeLong = DateUtil.parseTime(groupJoinedAt);
            }

            result = DateUtil.formatDate(DateUtil.parseTime(groupJoinedAt));
        }

        return result;
    }

    public boolean isNameContainsEmoji() {
        // The emoji check runs on the first call only; later calls return the stored answer, even
        // if name is replaced afterwards.
        if (isNameContainsEmojiFlag == NAME_CONTAINS_EMOJI_UNKNOWN) {
            isNameContainsEmojiFlag = StringUtils.containsEmoji(getName()) ? NAME_CONTAINS_EMOJI_TRUE : NAME_CONTAINS_EMOJI_FALSE;
        }

        return isNameContainsEmojiFlag == NAME_CONTAINS_EMOJI_TRUE;
    }

    public boolean hasBirthday() {
        // True only for a non-null value that is not the shared absent instance and whose text is
        // non-empty, so an empty birthday string counts as no birthday.
        return birthday != null && birthday != AbsentValue.INSTANCE && !TextUtils.isEmpty(birthday.get());
    }

    public String getBirthday() {
        return birthday != null ? birthday.get() : null;
    }

    public String getFormattedBirthDay() {
        // Only the shared absent instance counts as no birthday here; any other value, even an
        // empty one, is passed on to DateUtil.formatBirthday.
        if (birthday == AbsentValue.INSTANCE) {
            return null;
        }
        return DateUtil.formatBirthday(birthday.get());
    }

    public int getTalkUserId() {
        return talkUserId;
    }
}
