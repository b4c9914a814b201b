/*
 * Shows an incoming chat alert either as the full-screen push popup activity or as an in-app
 * popup, depending on the screen state and the focused activity. PushManager.notifyChatMessage
 * schedules it on the main thread, and run checks the screen and the top activity each time it
 * executes.
 */
package com.kakao.group.push.gcm;

import android.content.Intent;

import com.kakao.group.model.ChatAlertMessageModel;
import com.kakao.group.receiver.ScreenReceiver;
import com.kakao.group.ui.activity.base.ActivityStatusManager;
import com.kakao.group.ui.activity.base.FocusState;
import com.kakao.group.ui.activity.base.KeyEventListener;
import com.kakao.group.ui.activity.popup.PushPopupActivity;
import com.kakao.group.ui.layout.PushToastManager;

import org.parceler.Parcels;

class ChatPopupTask implements Runnable {

    final PushManager pushManager;
    final ChatAlertMessageModel model;

    ChatPopupTask(PushManager pushManager, ChatAlertMessageModel model) {
        this.pushManager = pushManager;
        this.model = model;
    }

    @Override
    public void run() {
        final boolean isScreenOn = ScreenReceiver.checkScreenOn();
        // the top activity is only looked up while the screen is on
        final KeyEventListener topView = isScreenOn
                ? (KeyEventListener) ActivityStatusManager.getInstance().getCurrentActivity() : null;
        // True only when the focused activity is PushPopupActivity itself in the foreground state,
        // so a new alert goes to the open popup instead of showing an in-app popup over it.
        final boolean isLockScreenShown = topView != null
                && topView.getClass().equals(PushPopupActivity.class)
                && topView.getScreenType() == FocusState.FOREGROUND;
        if (!isScreenOn || isLockScreenShown) {
            Intent _pushIntent = new Intent(pushManager.context, PushPopupActivity.class);

            _pushIntent.setAction("com.kakao.group.intent.action.PUSH_CHAT");
            // SINGLE_TOP lets a PushPopupActivity already on top receive the new intent. NEW_TASK
            // is needed because pushManager.context is the application context, not an activity.
            _pushIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            _pushIntent.putExtra("push_chat_message", Parcels.wrap(this.model));
            try {
                pushManager.context.startActivity(_pushIntent);
            } catch (SecurityException e) {
                // ignored: the popup is not shown
            }
        } else {
            // No in-app popup is shown while the alert's chat room is open in the foreground.
            if (!PushManager.isChatRoomActive(this.model.getChatId())) {
                PushToastManager.showChatPopup(pushManager.context, this.model);
            }
        }
    }
}
