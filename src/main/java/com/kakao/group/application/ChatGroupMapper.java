package com.kakao.group.application;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The group of each group chat room, as the chat pushes and the chat server tell it.
 */
public class ChatGroupMapper {
    public final ConcurrentHashMap<Long, Integer> groupIdByChatId = new ConcurrentHashMap<Long, Integer>();

    /** 0 when the room's group is not known. */
    public int getGroupId(long chatId) {
        Integer groupId = groupIdByChatId.get(chatId);
        return groupId == null ? 0 : groupId;
    }
}
