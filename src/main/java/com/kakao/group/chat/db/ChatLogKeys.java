/*
 * Casts the argument to ChatRoomSummary and returns the where-clause arguments that
 * ChatRoomDao.summaryWhereArgs builds for it, via INSTANCE.
 */
package com.kakao.group.chat.db;

import com.kakao.group.io.cache.binding.ColumnProvider;
import com.kakao.loco.services.carriage.model.ChatRoomSummary;

class ChatLogKeys implements ColumnProvider {

    static final ColumnProvider INSTANCE = new ChatLogKeys();

    @Override
    public final String[] getColumns(Object summary) {
        return ChatRoomDao.summaryWhereArgs((ChatRoomSummary) summary);
    }
}
