/*
 * Casts the argument to ChatRoom and returns the ContentValues built by
 * ChatRoomDao.toMembersValues, through one shared INSTANCE.
 */
package com.kakao.group.chat.db;

import android.content.ContentValues;

import com.kakao.group.io.cache.ContentValuesMapper;
import com.kakao.loco.services.carriage.model.ChatRoom;

class ChatSettingValues implements ContentValuesMapper {

    static final ContentValuesMapper INSTANCE = new ChatSettingValues();

    @Override
    public final ContentValues toContentValues(Object room) {
        return ChatRoomDao.toMembersValues((ChatRoom) room);
    }
}
