/*
 * Sets the chat list to normal transcript mode, in which ListView scrolls to new rows only when
 * the last row is already visible.
 */
package com.kakao.group.chat.ui.panel;

import android.widget.ListView;

public class TranscriptModeRunnable implements Runnable {

    final ChatRoomView chatRoomView;

    public TranscriptModeRunnable(ChatRoomView chatRoomView) {
        this.chatRoomView = chatRoomView;
    }

    @Override
    public void run() {
        chatRoomView.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    }
}
