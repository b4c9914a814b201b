/*
 * Dialog click listener that asks the activity to resend the captured sending chat log.
 */
package com.kakao.group.chat.ui.activity;

import android.content.DialogInterface;

import com.kakao.group.chat.model.item.SendingChatLogItem;

final class ChatItemClickListener implements DialogInterface.OnClickListener {
    private final ChatRoomActivity activity;
    private final SendingChatLogItem entry;

    private ChatItemClickListener(ChatRoomActivity activity, SendingChatLogItem entry) {
        this.activity = activity;
        this.entry = entry;
    }

    public static DialogInterface.OnClickListener create(ChatRoomActivity activity, SendingChatLogItem entry) {
        return new ChatItemClickListener(activity, entry);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is ignored; any click resends this entry.
        activity.resendChatLog(entry);
    }
}
