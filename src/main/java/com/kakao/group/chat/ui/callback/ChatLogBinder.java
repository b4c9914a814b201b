package com.kakao.group.chat.ui.callback;

import com.kakao.group.chat.model.item.ChatItem;

/**
 * Kept in a chat row's tag: the renderer made for the row's views and the item it shows now.
 */
public class ChatLogBinder {
    public final ChatLogRenderer renderer;
    public ChatItem item;

    public ChatLogBinder(ChatLogRenderer renderer) {
        this.renderer = renderer;
    }
}
