/*
 * A chat room bound from JSON, with its members and two arrays, activeMemberIds and watermarks,
 * that the methods treat as parallel: watermarks[i] belongs to activeMemberIds[i]. Both methods
 * compare ids with the int from AccountManager.getInstance().getAccountType(), treating it as the
 * current user.
 */
package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.loco.packet.message.KeptPayload;

public class ChatRoom implements KeptPayload {
    @JsonProperty("chatId") public long chatId;
    @JsonProperty("type") public ChatType type;
    @JsonProperty("groupId") public int groupId;
    @JsonProperty("groupIconUrl") public String groupIconUrl;
    @JsonProperty("groupIconThumbnailUrl") public String groupIconThumbnailUrl;
    @JsonProperty("groupName") public String groupName;

    @JsonProperty("members") public ChatMember[] members;
    @JsonProperty("watermarks") public long[] watermarks;
    @JsonProperty("activeMemberIds") public long[] activeMemberIds;

    @JsonProperty("lastLogId") public long lastLogId;

    public void removeMyWatermarks() {
        // With either array missing, the room is left unchanged.
        if (activeMemberIds == null || watermarks == null) {
            return;
        }
        int myUserId = AccountManager.getInstance().getAccountType();
        boolean hasMyWatermark = false;
        for (long member : activeMemberIds) {
            if (member == myUserId) {
                hasMyWatermark = true;
                break;
            }
        }

        // Rebuilds both arrays one slot shorter and copies pairs at matching indices. For example,
        // ids [5, 9, 12] with current value 9 keep ids [5, 12] and the watermarks at indices 0 and
        // 2.
        if (hasMyWatermark) {
            long[] newActiveMemberIds = new long[activeMemberIds.length - 1];
            long[] newWatermarks = new long[activeMemberIds.length - 1];

            int j = 0;
            for (int i = 0; i < activeMemberIds.length; i++) {
                if (activeMemberIds[i] != myUserId) {
                    newActiveMemberIds[j] = activeMemberIds[i];
                    newWatermarks[j] = watermarks[i];
                    j++;
                }
            }
            activeMemberIds = newActiveMemberIds;
            watermarks = newWatermarks;
        }
    }

    public int getUserIdWhoIsNotMe() {
        // Returns the first active member id that differs, cast to int; returns 0 when the array
        // is null or holds only the current id.
        int myUserId = AccountManager.getInstance().getAccountType();
        if (activeMemberIds != null) {
            for (long activeMemberId : activeMemberIds) {
                if (activeMemberId != myUserId) {
                    return (int) activeMemberId;
                }
            }
        }
        return 0;
    }
}
