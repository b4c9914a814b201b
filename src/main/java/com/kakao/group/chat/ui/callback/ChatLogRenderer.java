package com.kakao.group.chat.ui.callback;

import com.kakao.group.chat.model.item.ChatItem;

/**
 * Shows one chat list item in the views of its row. bind runs when the row is (re)bound to an
 * item; render redraws the row for the item it already shows.
 */
public interface ChatLogRenderer {
    void bind(ChatItem item);

    void render(ChatItem item);
}
