/*
 * A room entry bound from JSON, with room identity, display members, counters, the last chat log
 * and meta data. The getters read from lastChatLog and fall back to defaults when it is absent.
 */
package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.loco.packet.message.KeptPayload;

public class ChatRoomInfo implements KeptPayload {
    @JsonProperty("chatId") public long chatId;
    @JsonProperty("type") public ChatType type;
    @JsonProperty("groupId") public int groupId;
    @JsonProperty("groupIconUrl") public String groupIconUrl;
    @JsonProperty("groupIconThumbnailUrl") public String groupIconThumbnailUrl;
    @JsonProperty("groupName") public String groupName;

    @JsonProperty("displayMembers") public ChatMember[] displayMembers;
    @JsonProperty("activeMembersCount") public int activeMemberCount;
    @JsonProperty("lastLogId") public long lastLogId;
    @JsonProperty("lastSeenLogId") public long lastSeenLogId;
    @JsonProperty("lastChatLog") public ChatLog lastChatLog;
    /**
     * Stays -1 when the payload omits newMessageCount.
     */
    @JsonProperty("newMessageCount") public int newMessageCount = -1;

    @JsonProperty("meta") public ChatRoomMeta meta;
    @JsonProperty("pushAlert") public boolean pushAlert = true;

    public long getLastLogId() {
        // Prefers the embedded log's logId and uses the separate lastLogId field only when there
        // is no embedded log.
        return lastChatLog != null ? lastChatLog.logId : lastLogId;
    }

    public ChatLogType getLastLogType() {
        return lastChatLog != null ? lastChatLog.type : null;
    }

    public String getLastLogMessage() {
        // Returns an empty string, not null, when there is no last log.
        return lastChatLog != null ? lastChatLog.message : "";
    }

    public String getLastLogExtra() {
        return lastChatLog != null ? lastChatLog.attachment : null;
    }

    public long getLastLogUpdateAt() {
        // sendAt is an int widened to long; returns 0 without a last log.
        return lastChatLog != null ? lastChatLog.sendAt : 0;
    }

    public int getUserIdWhoIsNotMe() {
        // Returns the first display member whose userId differs from getAccountType's value, cast
        // to int; returns 0 if there is none or displayMembers is null.
        int myUserId = AccountManager.getInstance().getAccountType();

        if (displayMembers != null) {
            for (ChatMember displayMember : displayMembers) {
                if (displayMember.userId != myUserId) {
                    return (int) displayMember.userId;
                }
            }
        }

        return 0;
    }
}
