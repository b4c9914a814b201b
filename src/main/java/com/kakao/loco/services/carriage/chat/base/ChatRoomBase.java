/*
 * Base for responses tied to one chat id. Two status outcomes, a missing chat or a friend who is
 * not a group member, are treated as handled by a listener rather than as general errors.
 */
package com.kakao.loco.services.carriage.chat.base;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.services.carriage.command.ChatRoomTokenSource;
import com.kakao.loco.status.ResultCode;
import com.kakao.loco.status.StatusCode;

public abstract class ChatRoomBase extends AbstractStatusResponse implements ChatRoomTokenSource  {

    @JsonProperty("chatId")
    public long chatId;

    @Override
    public boolean isErrorMessageHandledByListener() {
        final ResultCode statusCode = getStatus();
        // isChatAbsent covers the missing-room statuses; FriendIsNotGroupMember is matched by
        // identity.
        return StatusCode.isChatAbsent(statusCode) || statusCode == StatusCode.FriendIsNotGroupMember;
    }
}
