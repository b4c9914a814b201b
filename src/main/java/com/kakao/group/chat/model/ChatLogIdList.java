/*
 * Pairs one chat ID with a list of its log IDs; the list is kept exactly as passed in.
 */
package com.kakao.group.chat.model;

import java.util.List;

public class ChatLogIdList {

    public final long chatId;
    public final List<Long> logIds;

    public ChatLogIdList(long chatId, List<Long> logIds) {
        this.chatId = chatId;
        this.logIds = logIds;
    }

}
