package com.kakao.group.chat.db;

import android.content.ContentValues;

import com.kakao.group.io.cache.binding.ContentWriter;
import com.kakao.loco.services.carriage.model.ChatRoomInfo;

/**
 * Delegates to writeInfoIdAndTime, whereas ChatMessageRecordWriter uses writeInfoKeys for the same type.
 */
class ChatMessageRowWriter implements ContentWriter {

    static final ContentWriter INSTANCE = new ChatMessageRowWriter();

    @Override
    public final void write(Object info, ContentValues values) {
        ChatRoomDao.writeInfoIdAndTime((ChatRoomInfo) info, values);
    }
}
