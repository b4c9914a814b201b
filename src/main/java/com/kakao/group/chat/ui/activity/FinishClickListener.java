/*
 * View click listener that finishes the given activity.
 */
package com.kakao.group.chat.ui.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    private final ChatRoomActivity activity;

    private FinishClickListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ChatRoomActivity activity) {
        return new FinishClickListener(activity);
    }

    @Override
    public final void onClick(View v) {
        // Runs for any view this listener is attached to.
        activity.finish();
    }
}
