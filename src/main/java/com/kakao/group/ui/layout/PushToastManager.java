/*
 * Shows push and chat popups through one static Toast, created on first use with the application
 * context, a short duration and a top-center position. The Toast's view is tagged with pushTag or
 * chatTag to record which kind of view it holds. The current view is rebound when the kind
 * matches, and a new view is built for the other kind. Both methods read and replace the same
 * static field.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.kakao.group.R;
import com.kakao.group.chat.ui.panel.PushChatToast;
import com.kakao.group.model.ChatAlertMessageModel;
import com.kakao.group.model.PushMessageModel;

public class PushToastManager {
    /**
     * Shared by both popup kinds, so a new popup replaces the content of the previous one.
     */
    private static Toast toast;

    /**
     * Identity markers compared by reference to tell which kind of view the toast currently holds.
     */
    private static final Object pushTag = new Object();
    private static final Object chatTag = new Object();

    public static void showPushPopup(Context context, PushMessageModel pushMessage) {
        PushMessageView pushMessageView = null;

        // The application context keeps the long-lived static toast from holding on to the calling
        // screen.
        Context applicationContext = context.getApplicationContext();
        if (toast == null) {
            toast = new Toast(applicationContext);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Duration and position are set only when the toast is first created, so they apply to
            // both popup kinds afterwards.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.push_popup_top_margin));

            pushMessageView = new PushMessageView(applicationContext);
            toast.setView(pushMessageView.view);
            toast.getView().setTag(pushTag);
        } else {
            if (toast.getView().getTag() != pushTag) {
                // If you use PushMessageView#view on the same toast(after calling chat type), it is not work.
                pushMessageView = new PushMessageView(applicationContext);
                toast.setView(pushMessageView.view);
                toast.getView().setTag(pushTag);
            } else {
                // Wraps the existing push view again just to bind new content into it.
                pushMessageView = new PushMessageView(toast.getView());
            }
        }

        pushMessageView.bind(pushMessage);
        toast.show();
    }

    public static void showChatPopup(Context context, ChatAlertMessageModel message) {
        PushChatToast pushChatToast = null;

        Context applicationContext = context.getApplicationContext();
        if (toast == null) {
            toast = new Toast(applicationContext);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.push_popup_top_margin));

            pushChatToast = new PushChatToast(applicationContext);
            toast.setView(pushChatToast.rootView);
            toast.getView().setTag(chatTag);
        } else {
            if (toast.getView().getTag() != chatTag) {
                // The view left by a push popup cannot be reused for a chat popup.
                pushChatToast = new PushChatToast(applicationContext);
                toast.setView(pushChatToast.rootView);
                toast.getView().setTag(chatTag);
            } else {
                // Wraps the existing chat view again just to bind new content into it.
                pushChatToast = new PushChatToast(toast.getView());
            }
        }

        pushChatToast.bind(message);
        toast.show();
    }
}
