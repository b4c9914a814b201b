/*
 * A compact room entry bound from one- and two-letter JSON keys. It holds the same room data as
 * ChatRoomInfo, but display members are split into separate id, profile and nickname arrays.
 * Getters read the last chat log and fall back to defaults when it is missing.
 */
package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.loco.packet.message.KeptPayload;

public class ChatRoomSummary implements KeptPayload {
    @JsonProperty("m") public ChatRoomMeta meta;

    @JsonProperty("c") public long chatId;
    @JsonProperty("t") public ChatType type;
    @JsonProperty("g") public int groupId;
    @JsonProperty("gi") public String groupIconUrl;
    @JsonProperty("gt") public String groupIconThumbnailUrl;
    @JsonProperty("gn") public String groupName;

    @JsonProperty("i") public long[] displayMemberIds;
    @JsonProperty("u") public String[] displayMemberProfiles;
    @JsonProperty("k") public String[] displayNickNames;
    @JsonProperty("a") public int activeMemberCount;

    @JsonProperty("s") public long lastSeenLogId;
    @JsonProperty("l") public ChatLog lastChatLog;
    /**
     * Stays -1 when the "n" key is absent, just as pushAlert stays true without "p".
     */
    @JsonProperty("n") public int newMessageCount = -1;
    @JsonProperty("p") public boolean pushAlert = true;
    public long getLastLogId() {
        // No separate last-log-id field exists here, so 0 comes back when there is no last log.
        return lastChatLog != null ? lastChatLog.logId : 0;
    }

    public ChatLogType getLastLogType() {
        return lastChatLog != null ? lastChatLog.type : null;
    }

    public String getLastLogMessage() {
        return lastChatLog != null ? lastChatLog.message : "";
    }

    public String getLastLogExtra() {
        return lastChatLog != null ? lastChatLog.attachment : null;
    }

    public long getLastLogUpdateAt() {
        return lastChatLog != null ? lastChatLog.sendAt : 0;
    }

    public int getUserIdWhoIsNotMe() {
        // Scans displayMemberIds for the first id not equal to getAccountType's value and casts it
        // to int; returns 0 when there is none.
        int myUserId = AccountManager.getInstance().getAccountType();

        if (displayMemberIds != null) {
            for (long displayMemberId : displayMemberIds) {
                if (displayMemberId != myUserId) {
                    return (int) displayMemberId;
                }
            }
        }

        return 0;
    }
}
