/*
 * Stateless singleton ContentValuesMapper that turns a ChatRoom into ContentValues by delegating
 * to ChatRoomDao.toRoomStateValues, which decides the columns.
 */
package com.kakao.group.chat.db;

import android.content.ContentValues;

import com.kakao.group.chat.model.ChatRoom;
import com.kakao.group.io.cache.ContentValuesMapper;

final class RoomStateValuesMapper implements ContentValuesMapper<ChatRoom> {
    private static final RoomStateValuesMapper INSTANCE = new RoomStateValuesMapper();

    private RoomStateValuesMapper() {
    }

    @Override
    public ContentValues toContentValues(ChatRoom chatRoom) {
        return ChatRoomDao.toRoomStateValues(chatRoom);
    }

    public static ContentValuesMapper getInstance() {
        return INSTANCE;
    }
}
