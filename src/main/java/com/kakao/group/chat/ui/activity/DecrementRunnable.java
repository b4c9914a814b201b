/*
 * Runnable that scrolls the activity's list to the item before the given position.
 */
package com.kakao.group.chat.ui.activity;

final class DecrementRunnable implements Runnable {
    private final ChatRoomActivity activity;
    private final int position;

    private DecrementRunnable(ChatRoomActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public static Runnable create(ChatRoomActivity activity, int position) {
        return new DecrementRunnable(activity, position);
    }

    @Override
    public final void run() {
        // A position of 5 scrolls to 4; a position of 0 passes -1.
        activity.scrollToPosition(position - 1);
    }
}
