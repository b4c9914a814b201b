package com.kakao.group.chat.ui.callback;

import com.kakao.group.chat.model.item.ChatItem;

/**
 * For rows whose layout shows everything by itself, such as the unread bookmark.
 */
public class NoOpChatLogHolder implements ChatLogRenderer {
    @Override
    public void bind(ChatItem item) {
    }

    @Override
    public void render(ChatItem item) {
    }
}
