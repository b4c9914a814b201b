package com.kakao.group.chat.ui.callback;

import android.view.View;

import com.kakao.group.chat.model.item.ChatItem;

/**
 * A sticker sent with a message: the sticker image and the text bubble.
 */
public class CompositeChatLogHolder implements ChatLogRenderer {
    private final StickerChatLogHolder sticker;
    private final TextChatLogHolder text;

    public CompositeChatLogHolder(View view) {
        sticker = new StickerChatLogHolder(view);
        text = new TextChatLogHolder(view);
    }

    @Override
    public void bind(ChatItem item) {
        render(item);
    }

    @Override
    public void render(ChatItem item) {
        sticker.render(item);
        text.render(item);
    }
}
