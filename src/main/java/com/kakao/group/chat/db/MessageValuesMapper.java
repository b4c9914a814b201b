/*
 * Stateless singleton ContentValuesMapper that casts its argument to ChatRoomSummary and returns
 * ChatRoomDao.toSummaryValues for it; any other argument type throws ClassCastException.
 */
package com.kakao.group.chat.db;

import android.content.ContentValues;

import com.kakao.group.io.cache.ContentValuesMapper;
import com.kakao.loco.services.carriage.model.ChatRoomSummary;

final class MessageValuesMapper implements ContentValuesMapper {
    private static final MessageValuesMapper INSTANCE = new MessageValuesMapper();

    private MessageValuesMapper() {
    }

    @Override
    public ContentValues toContentValues(Object o) {
        return ChatRoomDao.toSummaryValues((ChatRoomSummary) o);
    }

    public static ContentValuesMapper getInstance() {
        return INSTANCE;
    }
}
