/*
 * Runnable that hands an ImageProcessTask.ProcessResult to the activity when it runs.
 */
package com.kakao.group.chat.ui.activity;

import com.kakao.group.util.gallery.ImageProcessTask;

final class ChatRoomTaskRunnable implements Runnable {
    private final ChatRoomActivity activity;
    private final ImageProcessTask.ProcessResult actionData;

    private ChatRoomTaskRunnable(ChatRoomActivity activity, ImageProcessTask.ProcessResult actionData) {
        this.activity = activity;
        this.actionData = actionData;
    }

    public static Runnable create(ChatRoomActivity activity, ImageProcessTask.ProcessResult actionData) {
        return new ChatRoomTaskRunnable(activity, actionData);
    }

    @Override
    public final void run() {
        // The result is delivered on whatever thread runs this; onImageProcessed receives it
        // unchanged.
        activity.onImageProcessed(actionData);
    }
}
