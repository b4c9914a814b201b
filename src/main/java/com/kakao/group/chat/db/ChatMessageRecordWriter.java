package com.kakao.group.chat.db;

import android.content.ContentValues;

import com.kakao.group.io.cache.binding.ContentWriter;
import com.kakao.loco.services.carriage.model.ChatRoomInfo;

/**
 * Delegates to writeInfoKeys, whereas ChatMessageRowWriter uses writeInfoIdAndTime for the same type.
 */
class ChatMessageRecordWriter implements ContentWriter {

    static final ContentWriter INSTANCE = new ChatMessageRecordWriter();

    @Override
    public final void write(Object info, ContentValues values) {
        ChatRoomDao.writeInfoKeys((ChatRoomInfo) info, values);
    }
}
