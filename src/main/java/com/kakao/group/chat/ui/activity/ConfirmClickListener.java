/*
 * Dialog click listener that calls the activity's onConfirmDialogClicked for any button.
 */
package com.kakao.group.chat.ui.activity;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final ChatRoomActivity activity;

    private ConfirmClickListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(ChatRoomActivity activity) {
        return new ConfirmClickListener(activity);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is ignored.
        activity.onConfirmDialogClicked();
    }
}
