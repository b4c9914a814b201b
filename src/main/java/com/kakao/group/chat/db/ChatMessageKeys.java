/*
 * Returns ChatRoomDao.infoWhereArgs for the argument cast to ChatRoomInfo; the single stateless
 * INSTANCE serves every caller.
 */
package com.kakao.group.chat.db;

import com.kakao.group.io.cache.binding.ColumnProvider;
import com.kakao.loco.services.carriage.model.ChatRoomInfo;

class ChatMessageKeys implements ColumnProvider {

    static final ColumnProvider INSTANCE = new ChatMessageKeys();

    @Override
    public final String[] getColumns(Object info) {
        return ChatRoomDao.infoWhereArgs((ChatRoomInfo) info);
    }
}
