/*
 * Callback contract: implementers receive a chat log item through update.
 */
package com.kakao.group.chat.ui.callback;

import com.kakao.group.chat.model.item.ChatLogItem;

public interface ReadStateUpdatable {
    void update(ChatLogItem chatLog);
}
