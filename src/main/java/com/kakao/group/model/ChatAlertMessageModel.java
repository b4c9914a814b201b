/*
 * Builds the data for a chat notification from a chat log and resolves its group name and the
 * author's profile image. It then supplies the title, text, tag, id and deep-link Uri used to show
 * the notification. Both public create methods pass the log, the push flag and the nickname to one
 * private factory, which fills the chat fields and then calls init to look up the group and
 * member. Fields are package-private so the Parceler wrapper in the same package can read and
 * write them directly.
 */
package com.kakao.group.model;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.chat.model.ChatMember;
import com.kakao.group.chat.model.ChatRoom;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.cache.GroupMemberDao;
import com.kakao.group.util.IntentUtils;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.ChatLogType;
import com.kakao.loco.services.carriage.model.KnownChatLogType;
import com.kakao.loco.services.carriage.chat.ChatLogPushes.ChatLogPushResponse;
import com.kakao.loco.services.carriage.chat.ChatRoomLogs.ChatRoomLogsResponse;

import org.parceler.Parcel;

@Parcel
public class ChatAlertMessageModel implements ModelMarker {

    /**
     * Fallback notification id for a chat id that is 0 or negative.
     */
    public static final transient int DEFAULT_NOTIFICATION_ID = 1_000_003;
    public static final transient String NOTI_TAG_UPDATE = "update";
    public static final transient String NOTI_TAG_GROUP = "group";
    public static final transient int USER_ID_UNKNOWN = Integer.MIN_VALUE;

    String authorNickname;
    String message;
    int sentAt;
    long logId;

    int groupId;
    String groupName;

    long chatId;
    int unreadMessagesCount;
    boolean pushAlert;

    String sound;

    long from;
    boolean isHint;
    int authorId;

    ChatLogType type;

    Uri schemeUrl = null;

    String attachment;
    String actorProfileImageUrl;

    /**
     * Takes the log, push flag and nickname straight from a push response.
     */
    public static ChatAlertMessageModel create(ChatLogPushResponse response) {
        return create(response.chatLog, response.pushAlert, response.authorNickname);
    }

    /**
     * Uses the last log in a room-logs response.
     */
    public static ChatAlertMessageModel create(ChatRoomLogsResponse response) {
        return create(response.getLastChatLog(), response.pushAlert, response.authorNickname);
    }

    private static ChatAlertMessageModel create(ChatLog chatLog, boolean pushAlert, String authorNickname) {
        ChatAlertMessageModel model = new ChatAlertMessageModel();
        model.authorNickname = authorNickname;

        // When the response turns push off, no room lookup is made and unreadMessagesCount stays
        // 0. Otherwise an unknown room leaves push on with a count of 0, and a known room supplies
        // both its push setting and its unread count.
        if (!pushAlert) {
            model.pushAlert = false;
        } else {
            ChatRoom room = ChatRoomDao.findRoom(chatLog.chatId);
            model.pushAlert = room == null || room.isPushEnabled();
            model.unreadMessagesCount = room != null ? room.unreadCount : 0;
        }

        model.message = chatLog.message;
        model.chatId = chatLog.chatId;
        model.type = chatLog.type;
        // The cast keeps only the low 32 bits of the log's author id.
        model.authorId = (int)chatLog.authorId;
        model.logId = chatLog.logId;
        model.sentAt = chatLog.sendAt;

        // The deep link carries the chat id as the cid query parameter of a chat URI.
        model.schemeUrl = new Uri.Builder().scheme("teamspace").authority("chat")
                .appendQueryParameter("cid", String.valueOf(chatLog.chatId)).build();
        model.attachment = chatLog.attachment;

        // Must run after chatId and authorId are set, since init looks up the group and member
        // with them.
        model.init();

        return model;
    }

    private void init() {
        // create never sets groupName before init, so the group id is always resolved from the
        // chat id there. A group id of 0 or less leaves groupName null and getContentTitle falls
        // back to the app name; an id with no cached group gives an empty name.
        if (TextUtils.isEmpty(groupName)) {
            groupId = GlobalApplication.getInstance().appComponent.chatRoomRepository().getGroupId(chatId);
            if (groupId > 0) {
                GroupModel group = GroupCache.getInstance().getGroup(groupId);
                groupName = group == null ? "" : group.name;
            }
        }
        // The local member store is tried first; GroupApi is called only when it has no entry.
        ChatMember member = GroupMemberDao.getChatMember(groupId, authorId);
        if (member != null) {
            actorProfileImageUrl = member.profileUrl;
        } else {
            // Stays "" if GroupApi.getGroupMember throws anything. Every Throwable is swallowed, so a
            // failed lookup never stops the notification.
            actorProfileImageUrl = "";
            try {
                actorProfileImageUrl = GroupApi.getGroupMember(groupId, authorId).getProfileImageUrl();

            } catch (Throwable ignored) {
            }
        }
    }

    private static boolean parseBooleanValue(Intent intent, String key) {
        return parseBooleanValue(intent, key, false);
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case, so other non-empty text
     * yields false; a missing or empty extra yields the default.
     */
    private static boolean parseBooleanValue(Intent intent, String key, boolean defaultValue) {
        final String stringValue = intent.getStringExtra(key);
        return !TextUtils.isEmpty(stringValue) ? Boolean.valueOf(stringValue) : defaultValue;
    }

    private static int parseIntegerValue(Intent intent, String key, int defaultValue) {
        final String stringValue = intent.getStringExtra(key);
        // Only an all-digit string is parsed, so a leading minus sign falls back to the default; a
        // digit string past the int range makes Integer.valueOf throw NumberFormatException.
        return !TextUtils.isEmpty(stringValue) && TextUtils.isDigitsOnly(stringValue)
                ? Integer.valueOf(stringValue) : defaultValue;
    }

    private static long parseLongValue(Intent intent, String key, long defaultValue) {
        final String stringValue = intent.getStringExtra(key);
        // Same rule as parseIntegerValue, with the long range.
        return !TextUtils.isEmpty(stringValue) && TextUtils.isDigitsOnly(stringValue)
                ? Long.valueOf(stringValue) : defaultValue;
    }

    public Uri getSchemeUrl() {
        return schemeUrl;
    }

    public long getNotificationId() {
        // For example, chatId 42 gives id 42, and chatId 0 gives 1_000_003.
        return chatId > 0L ? chatId : DEFAULT_NOTIFICATION_ID;
    }

    public boolean isGroupingNoti() {
        return true;
    }

    public String getNotiTag() {
        // isGroupingNoti returns true, so the tag is NOTI_TAG_GROUP; the timestamp branch would
        // give each notification its own tag.
        return isGroupingNoti() ? NOTI_TAG_GROUP : Long.toString(System.currentTimeMillis());
    }

    public String getMessage() {
        return message;
    }

    public String getSound() {
        return sound;
    }

    public String getActorProfileImageUrl() {
        return actorProfileImageUrl;
    }

    @Override
    public String toString() {
        return "PushChatMessageModel{" +
                "chatId=" + chatId +
                ", authorId=" + authorId +
                ", authorNickname='" + authorNickname + '\'' +
                ", message='" + message + '\'' +
                ", sentAt=" + sentAt +
                ", logId=" + logId +
                ", unreadMessagesCount=" + unreadMessagesCount +
                ", pushAlert=" + pushAlert +
                ", sound='" + sound + '\'' +
                ", from=" + from +
                ", isHint=" + isHint +
                ", type=" + type +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", schemeUrl=" + schemeUrl +
                ", actorProfileImageUrl='" + actorProfileImageUrl + '\'' +
                '}';
    }

    public String getContentTitle() {
        // Falls back to the app name when the group name is null or empty.
        return !TextUtils.isEmpty(groupName) ? groupName : GlobalApplication.getInstance().getString(R.string.app_name);
    }

    public static boolean isRightUri(Uri uri) {
        // Returns false for a null uri; otherwise IntentUtils.isAllowedScheme decides from the
        // scheme.
        return uri != null && IntentUtils.isAllowedScheme(uri.getScheme());
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getAuthorNickname() {
        return authorNickname;
    }

    public long getChatId() {
        return chatId;
    }

    public boolean isPushAlert() {
        return pushAlert;
    }

    public ChatLogType getType() {
        return type;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getNotificationBarDisplayMessage() {
        String pushContents;
        // Sticker logs get the sticker label followed by a space and the message, unless the label
        // resolves empty, in which case the empty label is returned. Photo logs show only the
        // photo label and drop the message text, and all other types show the message.
        if (type == KnownChatLogType.Sticker || type == KnownChatLogType.AnimatedSticker) {
            pushContents = GlobalApplication.getInstance().getString(R.string.push_chat_sticker_display_message);
            if (!TextUtils.isEmpty(pushContents)) {
                pushContents = pushContents + " " + this.message;
            }
        } else if (type == KnownChatLogType.Photo) {
            pushContents = GlobalApplication.getInstance().getString(R.string.push_chat_photo_display_message);

        } else {
            pushContents = this.message;
        }
        return pushContents;
    }

    public String getPushPopupDisplayMessage() {
        // Unlike the notification bar text, only photos are replaced here; stickers show the raw
        // message.
        if (type == KnownChatLogType.Photo) {
            return GlobalApplication.getInstance().getString(R.string.push_chat_photo_display_message);

        } else {
            return message;
        }
    }
}
