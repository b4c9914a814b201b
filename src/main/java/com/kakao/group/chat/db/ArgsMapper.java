/*
 * Stateless singleton ColumnProvider that casts each object to LastLogIdRecord and returns
 * ChatRoomDao.recordWhereArgs for it, so any other type throws ClassCastException.
 */
package com.kakao.group.chat.db;

import com.kakao.group.chat.sync.LastLogIdRecord;
import com.kakao.group.io.cache.binding.ColumnProvider;

final class ArgsMapper implements ColumnProvider {
    private static final ArgsMapper INSTANCE = new ArgsMapper();

    private ArgsMapper() {

    }

    @Override
    public String[] getColumns(Object o) {
        return ChatRoomDao.recordWhereArgs((LastLogIdRecord) o);
    }

    public static ColumnProvider getInstance() {
        return INSTANCE;
    }
}
