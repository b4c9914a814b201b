/*
 * Holds one chat room's local state: identity, the last message shown in the list, read markers,
 * and the member list. The member list is kept as two parallel comma-separated strings, userIds
 * and readTimes. addUsers appends to both at once, so a position in one string matches the same
 * position in the other. compareTo orders rooms newest-first by last send time.
 */
package com.kakao.group.chat.model;

import android.text.TextUtils;

import com.kakao.group.util.StringUtils;
import com.kakao.loco.services.carriage.model.CarriageUser;
import com.kakao.loco.services.carriage.model.ChatLogType;
import com.kakao.loco.services.carriage.model.ChatType;

import java.util.Calendar;

/**
 * 채팅방
 */
public class ChatRoom implements Comparable {

    public long chatId;
    public ChatType chatType;

    public String lastMessage;
    public ChatLogType lastLogType;
    public Calendar lastSentAt;
    public Long lastFetchedId;
    public long lastLogId;

    public boolean hidden;
    public int groupId;

    /**
     * Null means the setting is unknown; isPushEnabled treats that case as enabled.
     */
    public Boolean pushEnabled;
    public String title;

    /**
     * Comma-separated IDs; readTimes holds one entry per ID, in the same order.
     */
    public String userIds;
    public String readTimes;

    public long updatedAt;

    public int memberCount;
    public int unreadCount;
    public long lastUpdateSeenId;
    public long lastSeenLogId;

    public String lastChatLogExtra;
    public long token;
    public boolean hasFailedMsg;

    public ChatRoom(long chatId, ChatType chatType, int groupId) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.groupId = groupId;
    }

    @Override
    public int compareTo(Object o) {
        ChatRoom room = (ChatRoom) o;
        // Both rooms need lastSentAt set, because compareTo is called on it directly.
        int timeOrder = lastSentAt.compareTo(room.lastSentAt);
        if (timeOrder == 0) {
            // Ties on time fall back to chatId descending, so the larger ID sorts first and the
            // order stays stable.
            return chatId < room.chatId ? 1 : chatId > room.chatId ? -1 : 0;
        }
        else {
            // The result is negated so later send times sort first.
            return -timeOrder;
        }
    }

    public final boolean isDirectChat() {
        return chatType == ChatType.DirectChat;
    }

    public final boolean isGroupChat() {
        return chatType == ChatType.GroupChat;
    }

    // Reads userIds as a single user ID; 0 if it is not one number.
    public final int getUserId() {
        int userId = 0;
        try {
            userId = Integer.parseInt(userIds);
        } catch (NumberFormatException e) {
        }
        return userId;
    }

    public final Calendar getLastSentAtOrNow() {
        return lastSentAt == null ? Calendar.getInstance() : lastSentAt;
    }

    public final boolean isPushEnabled() {
        return pushEnabled == null ? true : pushEnabled;
    }

    public final void addUsers(CarriageUser[] users, long lastSeenLogId) {
        if (users != null) {
            // The existing IDs are parsed once and used only to skip users who are already
            // members.
            int[] idx = StringUtils.parseIntArray(userIds);
            String ids = userIds;
            String times = readTimes;
            if (TextUtils.isEmpty(ids)) {
                // With no IDs present, any stale readTimes is dropped so the two strings stay
                // aligned. Example: userIds "3,5", readTimes "10,12", users {5,7}, lastSeenLogId
                // 20 gives "3,5,7", "10,12,20", and memberCount rises by 1.
                times = "";
            }
            for (CarriageUser user : users) {
                // A negative result from ArrayUtils.indexOf means the user is not in idx yet. idx is
                // not updated inside the loop, so an ID repeated within users is added each time.
                if (org.apache.commons.lang3.ArrayUtils.indexOf(idx, user.userId) < 0) {
                    if (!TextUtils.isEmpty(ids)) {
                        ids += ",";
                        times += ",";
                    }
                    ids += String.valueOf(user.userId);
                    times += String.valueOf(lastSeenLogId);
                    memberCount++;
                }
            }
            userIds = ids;
            readTimes = times;
        }
    }

}
