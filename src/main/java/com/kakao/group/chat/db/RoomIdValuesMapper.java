/*
 * Stateless singleton ContentValuesMapper that turns a ChatRoom into ContentValues by delegating
 * to ChatRoomDao.toRoomRowValues, which decides the columns.
 */
package com.kakao.group.chat.db;

import android.content.ContentValues;

import com.kakao.group.chat.model.ChatRoom;
import com.kakao.group.io.cache.ContentValuesMapper;

final class RoomIdValuesMapper implements ContentValuesMapper<ChatRoom> {
    private static final RoomIdValuesMapper INSTANCE = new RoomIdValuesMapper();

    private RoomIdValuesMapper() {
    }

    @Override
    public ContentValues toContentValues(ChatRoom chatRoom) {
        return ChatRoomDao.toRoomRowValues(chatRoom);
    }

    public static ContentValuesMapper getInstance() {
        return INSTANCE;
    }
}
