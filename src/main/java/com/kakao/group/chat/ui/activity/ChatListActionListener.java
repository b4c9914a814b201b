/*
 * Dialog click listener that forwards a chat-log menu choice to the activity.
 */
package com.kakao.group.chat.ui.activity;

import android.content.DialogInterface;

import com.kakao.group.chat.model.item.ChatLogItem;

import java.util.List;

final class ChatListActionListener implements DialogInterface.OnClickListener {
    private final ChatRoomActivity activity;
    private final List items;
    private final ChatLogItem chatItem;

    private ChatListActionListener(ChatRoomActivity activity, List items, ChatLogItem chatItem) {
        this.activity = activity;
        this.items = items;
        this.chatItem = chatItem;
    }

    public static DialogInterface.OnClickListener create(ChatRoomActivity activity, List items, ChatLogItem chatItem) {
        return new ChatListActionListener(activity, items, chatItem);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The list is passed as given along with the clicked index, so the activity can map the
        // index to the entry chosen in the dialog.
        activity.onChatLogMenuSelected(items, chatItem, which);
    }
}
