package com.kakao.group.chat.ui.callback;

import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.chat.model.item.ChatItem;
import com.kakao.group.chat.model.item.ChatLogItem;

/**
 * The text of a message bubble.
 */
public class TextChatLogHolder implements ChatLogRenderer {
    private final TextView messageText;

    public TextChatLogHolder(View view) {
        messageText = (TextView) view.findViewById(R.id.tv_message);
    }

    @Override
    public void bind(ChatItem item) {
        render(item);
    }

    @Override
    public void render(ChatItem item) {
        messageText.setText(((ChatLogItem) item).message);
    }
}
