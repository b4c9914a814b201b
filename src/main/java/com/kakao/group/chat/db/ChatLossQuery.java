/*
 * Lists the chat log ids recorded in chatlog_loss for one chat, the rows that
 * ChatLogDao.recordLogLoss inserts.
 */
package com.kakao.group.chat.db;

import android.database.Cursor;

import com.kakao.group.io.cache.reader.CursorReader;
import com.kakao.group.io.db.select.SelectList;

import java.util.List;

public class ChatLossQuery {
    public static List<Long> getLostChatLogIds(long chatId) {
        SelectList<Long> query = new SelectList<>("chatlog_loss",
                new CursorReader<Long>() {
                    @Override
                    public Long read(Cursor cursor) {
                        // Column 0 is chat_log_id because columns names only that column; with no
                        // ORDER BY set, the list comes in whatever order SQLite returns.
                        return cursor.getLong(0);
                    }
                });
        query.columns = new String[] { "chat_log_id" };
        query.selection = "chat_id = ?";
        query.selectionArgs = new String[] { String.valueOf(chatId) };
        return query.list();
    }
}
