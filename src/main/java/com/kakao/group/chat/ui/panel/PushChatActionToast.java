/*
 * Extends the push toast for an activity-hosted popup. After the base binding, it wires a close
 * button that finishes the activity. It also wires an open button that launches the message's
 * scheme URL, finishes the activity and dismisses that chat's notification.
 */
package com.kakao.group.chat.ui.panel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.model.ChatAlertMessageModel;
import com.kakao.group.push.gcm.PushManager;

public class PushChatActionToast extends PushChatToast {

    Activity activity;


    public PushChatActionToast(Activity activity) {
        // super(activity) binds against this activity's window decor view, so the buttons below
        // are found in the same window.
        super(activity);

        this.activity = activity;
    }


    @Override
    public final void bind(final ChatAlertMessageModel pushMessage) {

        super.bind(pushMessage);

        activity.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        activity.findViewById(R.id.open_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the launch attempt, whether or not the launch succeeds.
                GlobalApplication.getInstance().setLocked(true);

                Intent intent = new Intent(Intent.ACTION_VIEW, pushMessage.getSchemeUrl());
                // A missing handler is swallowed, so finish and dismissNotification still run
                // afterwards.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // activity가 존재하지 않을 때, 멈추지 않도록 예외 처리
                }

                activity.finish();
                // Notification ids are ints, so the chat id is narrowed with a cast.
                PushManager.getInstance().dismissNotification((int) pushMessage.getChatId());
            }
        });
    }
}
