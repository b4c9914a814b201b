package com.kakao.group.chat.ui.callback;

import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.chat.managers.watermark.WatermarkManager;
import com.kakao.group.chat.model.SendStatus;
import com.kakao.group.chat.model.item.ChatItem;
import com.kakao.group.chat.model.item.ChatLogItem;
import com.kakao.group.chat.model.item.SendingChatLogItem;

import java.text.DateFormat;

/**
 * A log sent by the current user: the inner renderer draws the content, this adds the time, the
 * number of members who have not read it yet, and the state of a send in progress.
 */
public class OutgoingChatLogHolder implements ChatLogRenderer, ReadStateUpdatable {
    private final WatermarkManager watermarkManager;
    private final ChatLogRenderer content;
    private final TextView timeText;
    private final TextView unreadCountText;

    public OutgoingChatLogHolder(View view, WatermarkManager watermarkManager, ChatLogRenderer content) {
        this.watermarkManager = watermarkManager;
        this.content = content;
        timeText = (TextView) view.findViewById(R.id.tv_time);
        unreadCountText = (TextView) view.findViewById(R.id.tv_unread_count);
    }

    @Override
    public void bind(ChatItem item) {
        content.bind(item);
        renderState((ChatLogItem) item);
    }

    @Override
    public void render(ChatItem item) {
        content.render(item);
        renderState((ChatLogItem) item);
    }

    @Override
    public void update(ChatLogItem chatLog) {
        renderState(chatLog);
    }

    private void renderState(ChatLogItem chatLog) {
        if (chatLog instanceof SendingChatLogItem) {
            unreadCountText.setVisibility(View.GONE);
            timeText.setText(((SendingChatLogItem) chatLog).sendStatus == SendStatus.FAILED
                    ? R.string.chat_send_failed : R.string.chat_sending);
        } else {
            timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(chatLog.sentAt.getTime()));
            showUnreadCount(unreadCountText, watermarkManager, chatLog);
        }
    }

    /**
     * Members whose watermark is below the log's id have not read it.
     */
    static void showUnreadCount(TextView unreadCountText, WatermarkManager watermarkManager, ChatLogItem chatLog) {
        int unread = watermarkManager.members == null ? 0
                : WatermarkManager.findInsertIndex(watermarkManager.members, 0, chatLog.getLogId());
        if (unread > 0) {
            unreadCountText.setText(String.valueOf(unread));
            unreadCountText.setVisibility(View.VISIBLE);
        } else {
            unreadCountText.setVisibility(View.GONE);
        }
    }
}
