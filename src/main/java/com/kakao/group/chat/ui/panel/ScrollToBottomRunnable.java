/*
 * Moves the chat list to its last adapter position, using as top offset minus the height of the
 * last child currently on screen. Nothing happens when the list has no children.
 */
package com.kakao.group.chat.ui.panel;

import android.view.View;

public class ScrollToBottomRunnable implements Runnable {

    final ChatRoomView chatRoomView;

    public ScrollToBottomRunnable(ChatRoomView chatRoomView) {
        this.chatRoomView = chatRoomView;
    }

    @Override
    public void run() {
        int lastChildIndex = chatRoomView.listView.getChildCount() - 1;
        View lastChild = null;
        // When the list has no children the index is -1, so getChildAt is skipped and no scroll
        // happens.
        if (lastChildIndex >= 0)
            lastChild = chatRoomView.listView.getChildAt(lastChildIndex);
        if (lastChild != null)
            chatRoomView.listView.setSelectionFromTop(chatRoomView.listView
                    .getCount() - 1, -(lastChild.getHeight()));

    }
}
