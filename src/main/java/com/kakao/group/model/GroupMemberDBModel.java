/*
 * Flattens a group member, together with the id of the group it belongs to, into a set of final
 * fields. The static factory pulls each value from a GroupMemberModel, so later changes to that
 * model do not reach the result.
 */
package com.kakao.group.model;

public class GroupMemberDBModel {
    public final int groupId;
    public final int userId;
    public final int accountId;
    public final String name;
    public final String description;
    public final String profileImageUrl;
    public final boolean usingStory;
    public final String profileBgUrl;
    public final String birthday;
    public final int talkUserId;
    public final boolean talkAvailable;
    public final boolean birthdayEnabled;

    public GroupMemberDBModel(int groupId, int userId, int accountId, String name, String description, String profileImageUrl, boolean usingStory, String profileBgUrl, String birthday, int talkUserId, boolean talkAvailable, boolean birthdayEnabled) {
        this.groupId = groupId;
        this.userId = userId;
        this.accountId = accountId;
        this.name = name;
        this.description = description;
        this.profileImageUrl = profileImageUrl;
        this.usingStory = usingStory;
        this.profileBgUrl = profileBgUrl;
        this.birthday = birthday;
        this.talkUserId = talkUserId;
        this.talkAvailable = talkAvailable;
        this.birthdayEnabled = birthdayEnabled;
    }

    /**
     * Copies from the given member model. userId comes from model.id, and name, profile image,
     * background, birthday and talk user id are read through the model's getters rather than its
     * fields. The groupId is taken as a separate argument, so the caller decides which group the
     * row is filed under.
     */
    public static GroupMemberDBModel fromGroupMemberModel(int groupId, GroupMemberModel model) {
        return new GroupMemberDBModel(
                groupId,
                model.id,
                model.accountId,
                model.getName(),
                model.description,
                model.getProfileImageUrl(),
                model.usingStory,
                model.getProfileBgUrl(),
                model.getBirthday(),
                model.getTalkUserId(),
                model.talkAvailable,
                model.birthdayEnabled
        );
    }
}
