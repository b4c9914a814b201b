/*
 * Shows a news push as the full-screen popup activity when the screen is off or that popup is
 * already focused, and as an in-app popup otherwise. PushManager.parseMessage schedules it on the
 * main thread and passes its shouldNotify decision in as showPopup.
 */
package com.kakao.group.push.gcm;

import android.content.Intent;

import com.kakao.group.model.PushMessageModel;
import com.kakao.group.receiver.ScreenReceiver;
import com.kakao.group.ui.activity.base.ActivityStatusManager;
import com.kakao.group.ui.activity.base.FocusState;
import com.kakao.group.ui.activity.base.KeyEventListener;
import com.kakao.group.ui.activity.popup.PushPopupActivity;
import com.kakao.group.ui.layout.PushToastManager;

class NewsPopupTask implements Runnable {

    final PushManager pushManager;
    final PushMessageModel model;
    /**
     * False when parseMessage suppressed the notification because the foreground screen already
     * shows this content; in that case no in-app popup is shown either.
     */
    final boolean showPopup;

    NewsPopupTask(PushManager pushManager, PushMessageModel model, boolean showPopup) {
        this.pushManager = pushManager;
        this.model = model;
        this.showPopup = showPopup;
    }

    @Override
    public void run() {
        final boolean isScreenOn = ScreenReceiver.checkScreenOn();
        // the top activity is only looked up while the screen is on
        final KeyEventListener topView = isScreenOn
                ? (KeyEventListener) ActivityStatusManager.getInstance().getCurrentActivity() : null;
        final boolean isLockScreenShown = topView != null
                && topView.getClass().equals(PushPopupActivity.class)
                && topView.getScreenType() == FocusState.FOREGROUND;
        if (!isScreenOn || isLockScreenShown) {
            Intent intent = new Intent(pushManager.context.getApplicationContext(), PushPopupActivity.class);
            intent.setAction("com.kakao.group.intent.action.PUSH_NEWS");
            intent.putExtra("push_message", this.model);
            // setFlags replaces all flags with NEW_TASK alone, which is needed to start an
            // activity from the application context. Unlike ChatPopupTask, SINGLE_TOP is not set
            // here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pushManager.context.getApplicationContext().startActivity(intent);
        } else {
            if (this.showPopup) {
                PushToastManager.showPushPopup(pushManager.context, this.model);
            }
        }
    }
}
