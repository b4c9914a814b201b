/*
 * Immutable per-group record of a member's profile, talk availability, roles and permission, built
 * from a GroupMemberModel plus the id of the group it belongs to. The factory reads some values
 * through getters and others as public fields, then passes all eighteen to the constructor in
 * order.
 */
package com.kakao.group.model;

public class GroupMemberInfo implements ModelMarker {
    public final int groupId;
    public final int userId;
    public final int accountId;
    public final String name;
    public final String description;
    public final String profileImageUrl;
    public final String profileThubnailUrl;
    public final boolean usingStory;
    public final String profileBgUrl;
    public final String birthday;
    public final int talkUserId;
    public final boolean talkAvailable;
    public final boolean birthdayEnabled;
    public final boolean isHost;
    public final boolean subOps;
    public final boolean groupDirectChatEnabled;
    public final int permission;
    public final boolean leaved;

    /**
     * Eighteen positional arguments, seven of them booleans, so swapped flags compile without
     * complaint; keep fromGroupMemberModel's argument order in step with this list.
     */
    public GroupMemberInfo(int groupId, int userId, int accountId, String name, String description, String profileImageUrl, String profileThubnailUrl, boolean usingStory, String profileBgUrl, String birthday, int talkUserId, boolean talkAvailable, boolean birthdayEnabled, boolean isHost, boolean subOps, boolean groupDirectChatEnabled, int permission, boolean leaved) {
        this.groupId = groupId;
        this.userId = userId;
        this.accountId = accountId;
        this.name = name;
        this.description = description;
        this.profileImageUrl = profileImageUrl;
        this.profileThubnailUrl = profileThubnailUrl;
        this.usingStory = usingStory;
        this.profileBgUrl = profileBgUrl;
        this.birthday = birthday;
        this.talkUserId = talkUserId;
        this.talkAvailable = talkAvailable;
        this.birthdayEnabled = birthdayEnabled;
        this.isHost = isHost;
        this.subOps = subOps;
        this.groupDirectChatEnabled = groupDirectChatEnabled;
        this.permission = permission;
        this.leaved = leaved;
    }

    public static GroupMemberInfo fromGroupMemberModel(int groupId, GroupMemberModel model) {
        // groupId comes from the caller rather than the model, and userId is taken from model.id;
        // a null model throws NullPointerException.
        GroupMemberInfo record = new GroupMemberInfo(groupId, model.id, model.accountId, model.getName(),
                model.description, model.getProfileImageUrl(), model.getProfileThumbnailUrl(), model.usingStory,
                model.getProfileBgUrl(), model.getBirthday(), model.getTalkUserId(), model.talkAvailable,
                model.birthdayEnabled, model.isHost, model.subOps, model.groupDirectChatEnabled,
                model.permission, model.leaved);
        return record;
    }
}
