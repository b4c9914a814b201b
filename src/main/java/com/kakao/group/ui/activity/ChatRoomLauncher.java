package com.kakao.group.ui.activity;

import android.app.Activity;

import com.kakao.group.chat.ui.activity.ChatRoomActivity;

final class ChatRoomLauncher implements Runnable {
    private final Activity host;
    private final long chatRoomId;

    private ChatRoomLauncher(Activity host, long chatRoomId) {
        this.host = host;
        this.chatRoomId = chatRoomId;
    }

    @Override
    public final void run() {
        // host is used both as the Context for the intent and as the object that starts the chat room.
        this.host.startActivity(ChatRoomActivity.newIntent(this.host, this.chatRoomId));
    }

    public static Runnable create(Activity host, long chatRoomId) {
        return new ChatRoomLauncher(host, chatRoomId);
    }
}
