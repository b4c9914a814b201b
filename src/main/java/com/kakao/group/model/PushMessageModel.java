/*
 * Turns a push-message Intent into typed fields for building notifications. The constructor reads
 * string extras, accepts only schemes that start with "kakaogroup", and limits the resulting uri
 * to hosts in EndpointPaths.extendedPaths. Getters derive the notification id, tag, defaults and
 * badge flags from those fields. Parceling writes only the original Intent, and reading runs the
 * same parsing constructor again.
 */
package com.kakao.group.model;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.config.EndpointPaths;
import com.kakao.group.deeplink.GroupUriHandler;
import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.LogHelper;

import java.io.IOException;
import java.util.EnumSet;

public class PushMessageModel implements Parcelable, ModelMarker {
    public static final int DEFAULT_NOTIFICATION_ID = 1000002;
    public static final int USER_ID_UNKNOWN = 0x80000000;

    private Uri uri;

    private String groupId;
    private String groupName;
    private String groupIconUrl;
    private String message;
    private String scheme;
    private EnumSet<NotiType> notiTypes;
    private boolean showNotification;
    private boolean sendLauncher;
    private int newBadge;

    private String actorName;
    private String actorProfileImageUrl;
    private String content;
    private String parentContent;
    private String notificationType;
    private String media;
    private String leftImageUrl;
    private long beforeCommentId;
    private CommentModel comment;
    private boolean pushPreview;
    private boolean popupNews;
    private String sound;

    private Intent intent;

    private PushMessageModel() {
        uri = null;
        // notiTypes is set before the try, so isNotiType and getNotificationDefaults work even if
        // parsing later fails.
        notiTypes = EnumSet.noneOf(NotiType.class);
    }

    private PushMessageModel(Intent intent) {
        uri = null;
        notiTypes = EnumSet.noneOf(NotiType.class);

        // One outer catch covers all parsing, so an exception leaves every later field at its
        // default and this.intent unset.
        try {
            message = intent.getStringExtra("message");

            // parse values
            scheme = intent.getStringExtra("scheme_url");
            if (!TextUtils.isEmpty(scheme) && scheme.startsWith("kakaogroup")) {
                // collapse "::" in the scheme URL into ":"
                scheme = scheme.replaceAll("::", ":");
            } else {
                scheme = null;
            }

            if (TextUtils.isEmpty(scheme)) {
                uri = GroupUriHandler.buildUri(0, null);
            } else {
                uri = Uri.parse(scheme);
            }
            if (uri == null || !CollectionUtils.contains(EndpointPaths.extendedPaths, uri.getHost())) {
                uri = Uri.parse("kakaogroup://update");
            }

            groupId = intent.getStringExtra("group_id");
            groupName = intent.getStringExtra("group_name");
            groupIconUrl = intent.getStringExtra("icon_url");

            String badgeNewStr = intent.getStringExtra("new");
            if (!TextUtils.isEmpty(badgeNewStr)) {
                // A non-numeric value throws here, and the outer catch then skips all the
                // remaining extras.
                newBadge = Integer.valueOf(badgeNewStr);
            }

            notiTypes.clear();
            for (NotiType notiType : NotiType.values()) {
                String notiTypeStr = intent.getStringExtra(notiType.value);
                // Boolean.parseBoolean accepts "true" in any letter case; any other text leaves
                // that type off.
                if (!TextUtils.isEmpty(notiTypeStr) && Boolean.parseBoolean(notiTypeStr)) {
                    notiTypes.add(notiType);
                }
            }
            // A missing or empty extra gives true, while any non-"true" text gives false.
            showNotification = parseBooleanValue(intent, "show_notification_on", true);
            sendLauncher = parseBooleanValue(intent, "send_launcher_on", true);

            actorName = intent.getStringExtra("actor_name");
            actorProfileImageUrl = intent.getStringExtra("actor_profile_image_url");

            content = intent.getStringExtra("content");
            parentContent = intent.getStringExtra("parent_content");
            notificationType = intent.getStringExtra("noti_type");
            media = intent.getStringExtra("media");
            leftImageUrl = intent.getStringExtra("left_image_url");

            String beforeCommentIdStr = intent.getStringExtra("before_comment_id");
            if (beforeCommentIdStr != null) {
                try {
                    // A bad number is ignored and leaves beforeCommentId at 0, which makes
                    // containComment false.
                    beforeCommentId = Long.parseLong(beforeCommentIdStr);
                } catch (Exception e) {
                }
            }

            String commentStr = intent.getStringExtra("comment");
            if (commentStr != null) {
                try {
                    // A comment that fails to parse is logged and left null, and parsing
                    // continues.
                    comment = JsonMapperHolder.getMapper().readValue(commentStr, CommentModel.class);
                }
                catch (JsonMappingException e) {
                    LogHelper.Logger.logException(e);
                } catch (JsonParseException e) {
                    LogHelper.Logger.logException(e);
                } catch (IOException e) {
                    LogHelper.Logger.logException(e);
                }
            }
            pushPreview = parseBooleanValue(intent, "push_preview", true);
            popupNews = parseBooleanValue(intent, "popup_news", true);
            sound = intent.getStringExtra("sound");

            // Stored last, so it is set only when every step above completed.
            this.intent = intent;
        } catch (Exception e) {
            LogHelper.Logger.logException(e);
        }
    }

    public static PushMessageModel create(Intent intent) {
        return new PushMessageModel(intent);
    }

    private static boolean parseBooleanValue(Intent intent, String key) {
        return parseBooleanValue(intent, key, false);
    }
    private static boolean parseBooleanValue(Intent intent, String key, boolean defaultValue) {
        String value = intent.getStringExtra(key);
        if (!TextUtils.isEmpty(value)) {
            // Boolean.valueOf gives true only for "true", ignoring case, so "yes" yields false.
            return Boolean.valueOf(value);
        }
        return defaultValue;
    }

    public Uri getUri() {
        return uri;
    }

    public int getNotificationId() {
        // Grouping pushes share one id per group, e.g. groupId "42" gives 42; every other push
        // uses 1000002. A non-numeric groupId throws NumberFormatException.
        return isGroupingNoti() && !TextUtils.isEmpty(groupId) ? Integer.parseInt(groupId) : DEFAULT_NOTIFICATION_ID;
    }

    public boolean isGroupingNoti() {
        // Requires getUri() to be non-null.
        return CollectionUtils.contains(EndpointPaths.basePaths, getUri().getHost());
    }

    public String getNotiTag() {
        // A grouping push reuses the tag "group", so with the same id it replaces the earlier
        // notification. Other pushes get a timestamp tag, so each one stays separate.
        return isGroupingNoti() ? "group" : Long.toString(System.currentTimeMillis());
    }

    public int getNotificationDefaults() {
        if (notiTypes.contains(NotiType.SOUND) && notiTypes.contains(NotiType.VIBRATION)) {
            // Both types set give DEFAULT_SOUND | DEFAULT_VIBRATE; neither gives 0.
            return Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        } else if (notiTypes.contains(NotiType.SOUND)) {
            return Notification.DEFAULT_SOUND;
        } else if (notiTypes.contains(NotiType.VIBRATION)) {
            return Notification.DEFAULT_VIBRATE;
        } else {
            return 0;
        }
    }

	public String getGroupName() {
		return groupName;
	}

    public int getGroupId() {
        // null maps to 0; a non-numeric id throws.
        return groupId != null ? Integer.parseInt(groupId) : 0;
    }

    public GroupModel getGroup() {
        // Always returns a new object; id stays at its default when groupId is null.
        GroupModel group = new GroupModel();
        if (groupId != null) {
            group.id = Integer.parseInt(groupId);
        }
        group.name = groupName;
        group.iconUrl = groupIconUrl;
        return group;
    }

    public String getMessage() {
        return message;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isNotiType(NotiType notiType) {
        return notiTypes.contains(notiType);
    }

    public int getNewBadge() {
        return newBadge;
    }

    public boolean isActivityDetailNew() {
        // newBadge is a bit set, e.g. 6 makes isActivityListNew and isMainRefreshRequired true,
        // while isActivityDetailNew and isCommentNew stay false.
        return (newBadge & 1) == 1;
    }

    public boolean isActivityListNew() {
        return (newBadge & 2) == 2;
    }

    public boolean isMainRefreshRequired() {
        return (newBadge & 4) == 4;
    }

    public boolean isCommentNew() {
        return (newBadge & 8) == 8;
    }

    public boolean isShowNotificationOn() {
        return showNotification;
    }

    public boolean isSendHomeOn() {
        return sendLauncher;
    }

    public String getActorName() {
        return actorName;
    }

    public String getActorProfileImageUrl() {
        return actorProfileImageUrl;
    }

    public String getMedia() {
        return media;
    }

    public String getContent() {
        return content;
    }

    public String getParentContent() {
        return parentContent;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getLeftImageUrl() {
        return leftImageUrl;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[message=" + message + ", scheme=" + scheme + ", notiTypes=" + notiTypes + ", showNotification=" + showNotification
                + ", leftImageUrl=" + leftImageUrl + ", ]";
    }

    public String getContentTitle() {
        return !TextUtils.isEmpty(groupName) ? groupName : GlobalApplication.getAppContext().getString(R.string.app_name);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Only the source Intent is written; createFromParcel rebuilds every field by parsing it
        // again.
        dest.writeParcelable(intent, flags);
    }

    public static final Creator<PushMessageModel> CREATOR = new Creator<PushMessageModel>() {
        public PushMessageModel createFromParcel(Parcel source) {
            return new PushMessageModel(source);
        }

        public PushMessageModel[] newArray(int size) {
            return new PushMessageModel[size];
        }
    };

    private PushMessageModel(Parcel in) {
        this((Intent) in.readParcelable(Intent.class.getClassLoader()));
    }

    public static boolean isRightUri(Uri uri) {
        return uri != null && IntentUtils.isAllowedScheme(uri.getScheme());
    }

    public String getActivityId() {
        return !TextUtils.isEmpty(groupId) && uri != null && "activities".equals(uri.getHost()) ? uri.getPathSegments().get(0) : null;
    }

    public boolean isValidForSendUiEvent() {
        // scheme is non-null only if it started with "kakaogroup" during parsing, so the prefix
        // check repeats the constructor's rule.
        return getGroup() != null && getUri() != null && scheme != null && scheme.startsWith("kakaogroup");
    }

    public enum NotiType {
        SOUND("sound_on"),
        VIBRATION("vibration_on");

        private final String value;

        NotiType(String value) {
            this.value = value;
        }
    }

    public long getBeforeCommentId() {
        return beforeCommentId;
    }

    public CommentModel getComment() {
        return comment;
    }

    public boolean containComment() {
        // Both a parsed beforeCommentId and a parsed comment are needed.
        return beforeCommentId != 0 && comment != null;
    }

    public boolean isFirstComment() {
        // True when the pushed comment's id equals beforeCommentId.
        return containComment() && beforeCommentId == comment.id;
    }

    public boolean isPushPreview() {
        return pushPreview;
    }

    public boolean isPopupNews() {
        return popupNews;
    }

    public String getSound() {
        return sound;
    }
}
