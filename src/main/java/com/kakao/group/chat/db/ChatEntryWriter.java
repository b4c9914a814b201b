/*
 * Casts the given object to ChatRoom and passes it with the target ContentValues to
 * ChatRoomDao.writeRoomId, through one shared INSTANCE.
 */
package com.kakao.group.chat.db;

import android.content.ContentValues;

import com.kakao.group.chat.model.ChatRoom;
import com.kakao.group.io.cache.binding.ContentWriter;

class ChatEntryWriter implements ContentWriter {

    static final ContentWriter INSTANCE = new ChatEntryWriter();

    @Override
    public final void write(Object room, ContentValues values) {
        ChatRoomDao.writeRoomId((ChatRoom) room, values);
    }
}
