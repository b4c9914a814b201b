/*
 * Holds one group as mapped from JSON and carried between screens through Parcels, along with
 * helpers that read its state. Most is-methods test a single flag value in the features int
 * through BitFlags.hasFlag, and a few combine two flags or return the negation of one. Counts,
 * icon URLs and formatted times are derived from the public fields on demand. Only the formatted
 * update time is cached, in a transient field that is left out of parcels.
 */
package com.kakao.group.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.kakao.group.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class GroupModel implements ModelMarker {
    /**
     * Possible values of the blocked field.
     */
    public static final transient int BLOCKED_NORMAL = 0;
    public static final transient int BLOCKED_TEMP = 1;
    public static final transient int BLOCKED_PERMANENT = 2;

    private static final transient String GROUP_TYPE_DEFAULT = "default";
    private static final transient String GROUP_TYPE_OPEN = "open";
    private static final transient String GROUP_TYPE_APPLY = "apply";

    /**
     * Marker for a value that has not been set; both id and chatId start from it, and since it is
     * negative isChatEnabled is false until a real chat id is stored.
     */
    private static final transient int UNKNOWN_ID = Integer.MIN_VALUE;

    @Override
    public String toString() {
        return "GroupModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", hostId=" + hostId +
                ", iconUrl='" + iconUrl + '\'' +
                ", iconThumbnailUrl='" + iconThumbnailUrl + '\'' +
                ", memberCount=" + memberCount +
                ", activityCount=" + activityCount +
                ", chatRoomId=" + chatRoomId +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", ribbonNew=" + ribbonNew +
                ", activityNew=" + activityNew +
                ", invited=" + invited +
                ", icon='" + icon + '\'' +
                ", features=" + features + '\'' +
                ", blocked=" + blocked + '\'' +
                ", description=" + description + "\n" +
                ", uri=" + uri + "\n" +
                ", deactivatedAt=" + deactivatedAt + "\n" +
                '}';
    }

    public int id = UNKNOWN_ID;
    public String name;
    public GroupMemberModel host;
    public int hostId;
    public String iconUrl;
    public String iconThumbnailUrl;
    public String iconMediumUrl;
    public String iconDecoratorUrl;
    public int iconDecorator = -1;
    public String icon;
    public String description;
    public String groupType;
    public String createdAt;
    public String updatedAt;
    public int memberCount;
    public int activityCount;
    public int guestCount;

    public long chatId = UNKNOWN_ID;
    public long chatRoomId;
    public boolean chatroomDisabled;

    public boolean invited;

    public boolean ribbonNew;
    public boolean activityNew;

    public int features;

    public int blocked;

    public CalendarEventModel dDayCalendarEvent;


    /**
     * Starts as the shared immutable empty list, so code must replace this field rather than add
     * to it; reading a parcel can also set it to null.
     */
    public List<DisplayMemberModel> displayMembers = Collections.emptyList();

    public boolean ordered;

    /**
     * Jackson maps this Date to and from a string in the given pattern, always interpreted in UTC.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'", timezone = "UTC")
    public Date deactivatedAt;

    public GroupCategoryModel groupCategory;
    public GroupMemberModel viewer;

    public String uri;

    public GroupModel() {
    }

    public GroupModel(int id) {
        this.id = id;
    }

    /**
     * Cache for getFormattedUpdateTime; being transient, it is not part of the parcel and is
     * recomputed in a rebuilt copy.
     */
    public transient String formattedUpdateTime = null;

    public String getFormattedUpdateTime() {
        // Formats once and reuses the result. A null or empty updatedAt returns null and is tried
        // again on the next call, while a later change to updatedAt is not picked up once the
        // cache is set.
        if (formattedUpdateTime == null && !TextUtils.isEmpty(updatedAt)) {
            formattedUpdateTime = DateUtil.format(DateUtil.parse(updatedAt));
        }

        return formattedUpdateTime;
    }


    public String getFormattedCreationTime() {
        // Unlike the update time, this is parsed and formatted again on every call, and a null or
        // empty createdAt gives null.
        return !TextUtils.isEmpty(createdAt) ? DateUtil.format(DateUtil.parse(createdAt)) : null;
    }

    public List<DisplayMemberModel> getHostFirstDisplayMembers() {
        // Works on a copy so displayMembers keeps its own order; displayMembers must not be null
        // here, which it can be after reading a parcel that stored a null list.
        ArrayList<DisplayMemberModel> members = new ArrayList<>(displayMembers);
        // Moves the host to the front of the list
        Collections.sort(members, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                DisplayMemberModel m1 = (DisplayMemberModel) o1;
                DisplayMemberModel m2 = (DisplayMemberModel) o2;
                boolean h1 = m1.id == hostId;
                boolean h2 = m2.id == hostId;
                // Host entries sort before all others and every other pair compares equal, and
                // since Collections.sort is stable the rest keep their order: with member ids 5,
                // 9, 2 and hostId 9 the result is 9, 5, 2.
                return h1 == h2 ? 0 : (h1 ? -1 : 1);
            }
        });
        return members;
    }


    public boolean isCalendarBirthday() {
        return BitFlags.hasFlag(features, 4);
    }

    public boolean isInvitationUri() {
        return BitFlags.hasFlag(features, 8);
    }


    public boolean isKakaoTalkDirectChat() {
        return BitFlags.hasFlag(features, 32);
    }

    public boolean isKakaoStory() {
        return BitFlags.hasFlag(features, 64);
    }

    public boolean isDefaultKakaoTalkDirectChat() {
        return BitFlags.hasFlag(features, 2048);
    }

    public boolean isDefaultKakaoStory() {
        return BitFlags.hasFlag(features, 4096);
    }

    public boolean isDdayGeneralWritable() {
        return BitFlags.hasFlag(features, 8192);
    }

    /**
     * Flag 16 is read by four methods: isSupportsMention and shouldMemberCaching return its
     * negation, while isShowMemberCountOnInvitation and isUnlimitMember return it directly.
     */
    public boolean isSupportsMention() {
        return !BitFlags.hasFlag(features, 16);
    }

    public boolean isShowMemberCountOnInvitation() {
        return BitFlags.hasFlag(features, 16);
    }

    public boolean shouldMemberCaching() {
        return !BitFlags.hasFlag(features, 16);
    }

    public boolean isPublicGroup() {
        return BitFlags.hasFlag(features, 32768);
    }

    public boolean isNonMemberActivityRead() {
        return BitFlags.hasFlag(features, 16384);
    }

    public boolean isApplication() {
        return BitFlags.hasFlag(features, 512);
    }

    /**
     * Exactly the negation of isApplication, since both test flag 512.
     */
    public boolean isApplyAcceptAuto() {
        return !BitFlags.hasFlag(features, 512);
    }

    /**
     * Flag 512 must be set, and flag 65536 then decides between member and operator acceptance;
     * for features 66048 (512 plus 65536) isApplyAcceptOperator is true while isApplyAcceptMember
     * and isApplyAcceptAuto are false.
     */
    public boolean isApplyAcceptMember() {
        return BitFlags.hasFlag(features, 512) && !BitFlags.hasFlag(features, 65536);
    }

    public boolean isApplyAcceptOperator() {
        return BitFlags.hasFlag(features, 512) && BitFlags.hasFlag(features, 65536);
    }

    public boolean isUnlimitMember() {
        return BitFlags.hasFlag(features, 16);
    }

    public boolean isInviteMember() {
        return BitFlags.hasFlag(features, 131072);
    }

    public boolean isCreateCalendarEvent() {
        return BitFlags.hasFlag(features, 262144);
    }

    public boolean isCreateAlbum() {
        return BitFlags.hasFlag(features, 524288);
    }

    public boolean isPostActivity() {
        return BitFlags.hasFlag(features, 1048576);
    }


    public boolean isJoinStoryFeed() {
        return BitFlags.hasFlag(features, 2097152);
    }

    public boolean isDisposableGroup() {
        return BitFlags.hasFlag(features, 4194304);
    }


    public String getAppropriateIconUrl() {
        // Prefers the medium URL when it is non-empty and otherwise falls back to iconUrl, which
        // may itself be null.
        return !TextUtils.isEmpty(iconMediumUrl) ? iconMediumUrl : iconUrl;
    }

    public int getMemberAndGuestCount() {
        return memberCount + guestCount;
    }

    public boolean isChatEnabled() {
        // Zero, negative values and the UNKNOWN_ID default all count as no chat.
        return 0 < chatId;
    }


    public boolean isActivityWriterNotice() {
        return BitFlags.hasFlag(features, 1);
    }

}
