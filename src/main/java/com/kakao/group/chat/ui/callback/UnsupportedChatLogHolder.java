package com.kakao.group.chat.ui.callback;

import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.chat.model.item.ChatItem;

/**
 * A log of a type this version cannot show: a fixed notice in the bubble.
 */
public class UnsupportedChatLogHolder implements ChatLogRenderer {
    private final TextView messageText;

    public UnsupportedChatLogHolder(View view) {
        messageText = (TextView) view.findViewById(R.id.tv_message);
    }

    @Override
    public void bind(ChatItem item) {
        render(item);
    }

    @Override
    public void render(ChatItem item) {
        messageText.setText(R.string.chat_unsupported_message);
    }
}
