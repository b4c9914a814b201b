/*
 * Response to a chat room list request, carrying room summaries, deleted chat ids, blocked group
 * ids and a paging token. isEof and getChatRoomListTokenId read the eof flag to decide whether
 * paging continues and which token to report.
 */
package com.kakao.loco.services.carriage.chat.base;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.services.carriage.command.ChatRoomTokenSource;
import com.kakao.loco.services.carriage.model.ChatRoomSummary;

public class ChatListResponse extends AbstractStatusResponse implements ChatRoomTokenSource  {

    @JsonProperty("lastTokenId")
    public long lastTokenId = -1;
    @JsonProperty(value = "eof")
    private boolean eof;
    @JsonProperty("delChatIds")
    public long[] delChatIds;
    @JsonProperty("chatDatas")
    public ChatRoomSummary[] chatDatas;
    @JsonProperty("blockedGroupIds")
    public int[] blockedGroupIds;
    @JsonProperty("mcmRevision")
    public int mcmRevision;

    public boolean isEof() {
        // A failed status counts as end of list, so paging stops instead of retrying the same
        // page.
        return !isStatusSuccess() || eof;
    }

    @Override
    public long getChatRoomListTokenId() {
        // Reads the raw flag, not isEof, so a failed page with eof false still yields 0; the token
        // is reported only on the last page.
        return eof ? lastTokenId : 0;
    }
}
