/*
 * Acts as a ContentWriter that casts its argument to ChatRoomSummary and lets
 * ChatRoomDao.writeSummaryKeys fill the supplied ContentValues; passing another type throws
 * ClassCastException.
 */
package com.kakao.group.chat.db;

import android.content.ContentValues;

import com.kakao.group.io.cache.binding.ContentWriter;
import com.kakao.loco.services.carriage.model.ChatRoomSummary;

class ChatLogValuesWriter implements ContentWriter {

    static final ContentWriter INSTANCE = new ChatLogValuesWriter();

    @Override
    public final void write(Object summary, ContentValues values) {
        ChatRoomDao.writeSummaryKeys((ChatRoomSummary) summary, values);
    }
}
