/*
 * Holds a group's settings together with the user's push choices, and turns those choices into a
 * readable status line. groupPushOn and groupCommentPushOn take the ACTIVITY_PUSH and COMMENT_PUSH
 * constants, and features is tested with BitFlags.hasFlag on the same flag values GroupModel uses.
 * toGroupModel copies the shared fields into a new GroupModel for code that expects that type.
 */
package com.kakao.group.model;

import android.content.Context;

import com.kakao.group.R;
import com.kakao.group.io.preference.AccountManager;

import org.parceler.Parcel;

@Parcel
public class GroupSettingModel implements ModelMarker {

    /**
     * Values of groupPushOn as read by getPushSettingStatus.
     */
    public static final transient int ACTIVITY_PUSH_OFF = 0;
    public static final transient int ACTIVITY_PUSH_ALL_ON = 1;
    public static final transient int ACTIVITY_PUSH_NOTICE_MENTIONED_ON = 2;

    /**
     * Values of groupCommentPushOn; off is 99, not 0, so a zero here is neither on nor off to
     * getPushSettingStatus.
     */
    public static final transient int COMMENT_PUSH_ALL_ON = 1;
    public static final transient int COMMENT_PUSH_RELATED_ON = 2;
    public static final transient int COMMENT_PUSH_OFF = 99;


    public int id;
    public String name;
    public String iconUrl;
    public int iconDecorator;
    public String iconDecoratorUrl;
    public String iconThumbnailUrl;
    public String iconMediumUrl;
    public int memberCount;
    public int guestCount;
    public GroupMemberModel groupMember;
    public String groupType;
    public int features;
    public int groupPushOn;
    public int groupCommentPushOn;

    public long chatId;

    public String description;

    public int hostId;

    public int inviteeCount;

    public GroupCategoryModel groupCategory;

    public String uri;


    public boolean amIHost() {
        return AccountManager.getInstance().getAccountType() == hostId;
    }


    public GroupSettingModel() {
    }

    public int getMemberGuestCount() {
        return memberCount + guestCount;
    }


    public String getPushSettingStatus(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        // Only both settings off gives the single off label; otherwise each known value adds its
        // label. For example groupPushOn 1 with groupCommentPushOn 2 gives the activity label, a
        // comma, then the related-comment label, while 0 with 0 yields an empty string since
        // neither switch matches.
        if (groupPushOn == GroupSettingModel.ACTIVITY_PUSH_OFF &&
                groupCommentPushOn == COMMENT_PUSH_OFF) {
            return context.getString(R.string.label_for_push_off);
        } else {
            switch (groupPushOn) {
                case GroupSettingModel.ACTIVITY_PUSH_ALL_ON:
                    stringBuilder.append(context.getString(R.string.label_for_push_activity));
                    break;
                case GroupSettingModel.ACTIVITY_PUSH_NOTICE_MENTIONED_ON:
                    stringBuilder.append(context.getString(R.string.label_for_push_activity_related));
                    break;
                default:
                    break;
            }

            if (groupCommentPushOn != COMMENT_PUSH_OFF) {
                // The separator is only added when an activity label was written, so a
                // comment-only setting has no leading comma.
                if (stringBuilder.length() != 0) {
                    stringBuilder.append(", ");
                }

                switch (groupCommentPushOn) {
                    case GroupSettingModel.COMMENT_PUSH_ALL_ON:
                        stringBuilder.append(context.getString(R.string.label_for_push_comment));
                        break;
                    case GroupSettingModel.COMMENT_PUSH_RELATED_ON:
                        stringBuilder.append(context.getString(R.string.label_for_push_related_comment));
                        break;
                    default:
                        break;
                }
            }

            return stringBuilder.toString();
        }
    }

    public boolean isApplicationGroup() {
        return BitFlags.hasFlag(features, 512);
    }

    public boolean isUnlimitMember() {
        return BitFlags.hasFlag(features, 16);
    }


    public boolean isPublicGroup() {

        return BitFlags.hasFlag(features, 32768);
    }

    public GroupModel toGroupModel() {
        // Only the listed fields are copied, and groupMember becomes viewer; chatId, guestCount
        // and the rest keep GroupModel defaults, so chatId stays UNKNOWN_ID and isChatEnabled on
        // the copy is false. Objects such as groupCategory are shared by reference, not copied.
        GroupModel groupModel = new GroupModel();
        groupModel.id = this.id;
        groupModel.name = this.name;
        groupModel.iconUrl = this.iconUrl;
        groupModel.iconDecorator = this.iconDecorator;
        groupModel.hostId = this.hostId;
        groupModel.memberCount = this.memberCount;
        groupModel.groupType = this.groupType;
        groupModel.iconThumbnailUrl = this.iconThumbnailUrl;
        groupModel.iconDecoratorUrl = this.iconDecoratorUrl;
        groupModel.iconMediumUrl = this.iconMediumUrl;
        groupModel.viewer = this.groupMember;

        groupModel.features = this.features;
        groupModel.groupCategory = this.groupCategory;
        groupModel.uri = this.uri;
        groupModel.description = this.description;
        return groupModel;
    }
}
