package com.kakao.group.ui.activity;

import com.kakao.group.chat.ui.activity.ChatRoomActivity;

final class ChatRoomLauncher implements Runnable {
    private final GroupMainActivity$3 host;
    private final long chatRoomId;

    private ChatRoomLauncher(GroupMainActivity$3 host, long chatRoomId) {
        this.host = host;
        this.chatRoomId = chatRoomId;
    }

    @Override
    public final void run() {
        // host.val$b is used both as the Context for the intent and as the object that starts the
        // chat room.
        this.host.val$b.startActivity(ChatRoomActivity.newIntent(this.host.val$b, this.chatRoomId));
    }

    public static Runnable create(GroupMainActivity$3 host, long chatRoomId) {
        return new ChatRoomLauncher(host, chatRoomId);
    }
}
