/*
 * A group member as the client holds it, built from a parcel, a database record, an applicant,
 * JSON, or defaults for joining. The parcel creator, fromDBModel and the JSON creator route the
 * current user's member through GroupMemberCache, keyed by group id. Each returns the cached
 * instance when one exists and stores the new one otherwise, so one shared object per group stands
 * for the current user. Story and direct-chat settings are optional strings whose absence is
 * marked by the AbsentValue.INSTANCE sentinel, and the permission checks pass the permission value
 * to GroupPermissions.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.kakao.group.io.cache.GroupMemberCache;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.http.AbsentValue;
import com.kakao.group.io.http.OptionalValue;
import com.kakao.group.io.http.PresentValue;

public class GroupMemberModel extends BaseUserModel implements Parcelable, GroupMemberContainer {

    public String description;
    public boolean isHost;
    public boolean subOps;
    public boolean isMe;
    public boolean birthdayEnabled;
    public int groupId;
    public boolean isDefaultProfile;

    /**
     * Holding AbsentValue.INSTANCE means the setting was not supplied. The canSet and is methods
     * compare with !=, so any other OptionalValue instance counts as present.
     */
    protected OptionalValue<String> storyEnabled = AbsentValue.INSTANCE;
    protected OptionalValue<String> directChatEnabled = AbsentValue.INSTANCE;

    public boolean groupDirectChatEnabled = false;

    public boolean usingStory;
    public int permission;
    public boolean leaved = false;

    /**
     * Reads after the superclass's fields, in exactly the order writeToParcel writes them.
     * Booleans travel as ints, and any non-zero value reads as true.
     */
    private GroupMemberModel(Parcel src) {
        super(src);
        this.groupId = src.readInt();
        this.description = src.readString();
        this.isHost = src.readInt() != 0;
        this.subOps = src.readInt() != 0;
        this.isMe = src.readInt() != 0;
        this.birthdayEnabled = src.readInt() != 0;
        this.isDefaultProfile = src.readInt() != 0;
        this.storyEnabled = (OptionalValue<String>) src.readSerializable();
        this.directChatEnabled = (OptionalValue<String>) src.readSerializable();
        this.usingStory = src.readInt() != 0;
        this.groupDirectChatEnabled = src.readInt() != 0;
        this.permission = src.readInt();
        this.leaved = src.readInt() != 0;
    }

    public GroupMemberModel() { /* empty constructor for static factory method */ }

    private GroupMemberModel(boolean isMe, int groupId) {
        this.isMe = isMe;
        this.groupId = groupId;
    }

    public boolean canSetStory() {
        return storyEnabled != AbsentValue.INSTANCE;
    }

    public boolean canSetDirectChat() {
        return directChatEnabled != AbsentValue.INSTANCE;
    }

    /**
     * True only when a value is present and parses as true ignoring case. "true" or "TRUE" give
     * true, while "yes" or a null string give false.
     */
    public boolean isStoryEnabled() {
        return storyEnabled != AbsentValue.INSTANCE && Boolean.parseBoolean(storyEnabled.get());
    }

    public boolean isDirectChatEnabled() {
        return directChatEnabled != AbsentValue.INSTANCE && Boolean.parseBoolean(directChatEnabled.get());
    }

    /**
     * The order must mirror the parcel constructor: superclass fields, groupId, description, five
     * flags, the two optional values as serializables, then usingStory, groupDirectChatEnabled,
     * permission and leaved.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.groupId);
        dest.writeString(this.description);
        dest.writeInt(this.isHost ? 1 : 0);
        dest.writeInt(this.subOps ? 1 : 0);
        dest.writeInt(this.isMe ? 1 : 0);
        dest.writeInt(this.birthdayEnabled ? 1 : 0);
        dest.writeInt(this.isDefaultProfile ? 1 : 0);
        dest.writeSerializable(this.storyEnabled);
        dest.writeSerializable(this.directChatEnabled);
        dest.writeInt(this.usingStory ? 1 : 0);
        dest.writeInt(this.groupDirectChatEnabled ? 1 : 0);
        dest.writeInt(this.permission);
        dest.writeInt(this.leaved ? 1 : 0);
    }

    public static final Parcelable.Creator<GroupMemberModel> CREATOR = new Creator<GroupMemberModel>() {

        @Override
        public GroupMemberModel createFromParcel(Parcel src) {
            GroupMemberModel model = new GroupMemberModel(src);
            // Only the current user's member with a positive group id goes through the cache. When
            // a cached instance exists, the freshly read data is dropped and the cached one is
            // returned, so unparceling never refreshes it.
            if (model.isMe && model.groupId > 0) {
                GroupMemberModel oldModel = GroupMemberCache.getInstance().get(model.groupId);
                if (oldModel == null) {
                    GroupMemberCache.getInstance().put(model.groupId, model);
                } else {
                    model = oldModel;
                }
            }

            return model;
        }

        @Override
        public GroupMemberModel[] newArray(int size) {
            return new GroupMemberModel[size];
        }
    };

    public static GroupMemberModel fromDBModel(int groupId, GroupMemberInfo memberRecord) {
        // isMe compares the record's userId with the value that AccountManager's getAccountType()
        // returns.
        boolean isMe = memberRecord.userId == AccountManager.getInstance().getAccountType();

        // A cached current-user member is returned as it is, and the record's contents are
        // ignored.
        if (isMe) {
            GroupMemberModel model = GroupMemberCache.getInstance().get(groupId);
            if (model != null) {
                return model;
            }
        }

        // The story and direct-chat settings stay absent and isDefaultProfile stays false, because
        // the record supplies none of them.
        GroupMemberModel model = new GroupMemberModel();
        model.name = new PresentValue<String>(memberRecord.name);
        model.description = memberRecord.description;
        model.id = memberRecord.userId;
        model.accountId = memberRecord.accountId;
        model.profileImageUrl = new PresentValue<String>(memberRecord.profileImageUrl);
        model.usingStory = memberRecord.usingStory;
        model.profileBgUrl = new PresentValue<String>(memberRecord.profileBgUrl);
        model.birthday = new PresentValue<String>(memberRecord.birthday);
        model.talkUserId = memberRecord.talkUserId;
        model.talkAvailable = memberRecord.talkAvailable;
        model.birthdayEnabled = memberRecord.birthdayEnabled;
        model.isHost = memberRecord.isHost;
        model.subOps = memberRecord.subOps;
        model.isMe = isMe;
        model.groupId = groupId;
        model.groupDirectChatEnabled = memberRecord.groupDirectChatEnabled;
        model.permission = memberRecord.permission;
        model.leaved = memberRecord.leaved;

        // Caches the newly built current-user member so later lookups for this group share it.
        if (isMe) {
            GroupMemberCache.getInstance().put(groupId, model);
        }
        return model;
    }

    /**
     * Copies the applicant's profile fields. isMe, isHost, subOps and permission keep their
     * defaults of false and 0, and the result is not cached.
     */
    public static GroupMemberModel valueOf(GroupApplicantModel applicant) {
        GroupMemberModel m = new GroupMemberModel();
        m.id = applicant.userId;
        m.name = new PresentValue<String>(applicant.name);
        m.profileImageUrl = new PresentValue<String>(applicant.profileImageUrl);
        m.profileBgUrl = new PresentValue<String>(applicant.profileBgUrl);
        m.usingStory = applicant.usingStory;
        m.groupId = applicant.groupId;
        m.birthdayEnabled = applicant.birthdayEnabled;
        m.talkAvailable = applicant.talkAvailable;
        m.accountId = applicant.accountId;
        m.talkUserId = applicant.talkUserId;
        m.birthday = new PresentValue<String>(applicant.birthday);
        return m;
    }

    @Override
    public GroupMemberModel getGroupMemberModel() {
        return this;
    }

    @Override
    public String getContainerId() {
        // Renders the numeric id as decimal text; for example, id 42 gives "42".
        return Integer.toString(id);
    }

    /**
     * enableBirthday is unboxed into a primitive, so it must be non-null or a NullPointerException
     * is thrown. A null enableStory or enableDirectChat leaves that setting absent, which makes
     * canSetStory or canSetDirectChat false. groupId stays 0 and the result is not cached.
     */
    public static GroupMemberModel makeDefaultMeForJoin(Boolean enableStory, Boolean enableDirectChat, Boolean enableBirthday) {
        GroupMemberModel me = new GroupMemberModel();
        me.isDefaultProfile = true;
        me.profileImageUrl = new PresentValue<String>(AccountManager.getInstance().getProfileImageUrl());
        me.name = new PresentValue<String>(AccountManager.getInstance().getAccountName());
        me.description = "";
        me.birthday = new PresentValue<String>(AccountManager.getInstance().getBirthday());
        me.isMe = true;
        me.birthdayEnabled = enableBirthday;
        // A present value holds the Boolean's toString, so true becomes "true" and
        // isDirectChatEnabled reads it back as true.
        me.directChatEnabled = enableDirectChat == null ? AbsentValue.INSTANCE : new PresentValue<String>(enableDirectChat.toString());
        me.storyEnabled =  enableStory == null ? AbsentValue.INSTANCE : new PresentValue<String>(enableStory.toString());
        me.groupDirectChatEnabled = true;
        me.leaved = false;
        return me;
    }

    /**
     * Jackson builds members through this method with is_me and group_id, then sets the remaining
     * JSON properties on the returned object. For the current user, the cached instance itself is
     * therefore updated in place. Unlike the parcel creator, any group id, including 0, is used as
     * the cache key.
     */
    @JsonCreator
    public static GroupMemberModel create(@JsonProperty("is_me") boolean isMe, @JsonProperty("group_id") int groupId) {
        GroupMemberModel m;
        if (isMe) {
            m = GroupMemberCache.getInstance().get(groupId);
            if (m == null) {
                m = new GroupMemberModel(isMe, groupId);
                GroupMemberCache.getInstance().put(groupId, m);
            }
        } else {
            m = new GroupMemberModel(isMe, groupId);
        }
        return m;
    }

    /**
     * Each of these checks passes the raw permission value to GroupPermissions. Members built by
     * valueOf or makeDefaultMeForJoin carry a permission of 0.
     */
    public boolean isApplicantAcceptable() {
        return GroupPermissions.isApplicantAcceptable(permission);
    }

    public boolean isNotificationSettable() {
        return GroupPermissions.isNotificationSettable(permission);
    }

    public boolean isPostWritable() {
        return GroupPermissions.isPostWritable(permission);
    }

    public boolean isAlbumCreatable() {
        return GroupPermissions.isAlbumCreatable(permission);
    }

    public boolean isCalendarCreatable() {
        return GroupPermissions.isCalendarCreatable(permission);
    }

    public boolean isMemberInvitable() {
        return GroupPermissions.isMemberInvitable(permission);
    }
}
