/*
 * Maps an object, cast to ChatRoomInfo, to a new ContentValues produced by
 * ChatRoomDao.toInfoValues; callers share the stateless INSTANCE.
 */
package com.kakao.group.chat.db;

import android.content.ContentValues;

import com.kakao.group.io.cache.ContentValuesMapper;
import com.kakao.loco.services.carriage.model.ChatRoomInfo;

class ChatMessageValues implements ContentValuesMapper {

    static final ContentValuesMapper INSTANCE = new ChatMessageValues();

    @Override
    public final ContentValues toContentValues(Object info) {
        return ChatRoomDao.toInfoValues((ChatRoomInfo) info);
    }
}
