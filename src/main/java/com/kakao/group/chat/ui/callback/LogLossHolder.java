package com.kakao.group.chat.ui.callback;

import android.view.View;

import com.kakao.group.chat.model.item.ChatItem;

/**
 * The marker put where logs are missing; its layout holds the whole text.
 */
public class LogLossHolder implements ChatLogRenderer {
    private final View view;

    public LogLossHolder(View view) {
        this.view = view;
    }

    @Override
    public void bind(ChatItem item) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void render(ChatItem item) {
    }
}
