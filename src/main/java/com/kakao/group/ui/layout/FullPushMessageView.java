/*
 * Binds a push message into the views of a whole activity window and wires that window's close and
 * open buttons. Close finishes the activity. Open sets the application-wide locked flag, views the
 * message URI, finishes the activity and cancels the notification for the message's group.
 */
package com.kakao.group.ui.layout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.model.PushMessageModel;
import com.kakao.group.push.gcm.PushManager;

public class FullPushMessageView extends PushMessageView {
    Activity activity;

    public FullPushMessageView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final void bind(final PushMessageModel pushMessage) {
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
                // The locked flag is set before the viewing intent starts.
                GlobalApplication.getInstance().setLocked(true);

                Intent intent = new Intent(Intent.ACTION_VIEW, pushMessage.getUri());
                activity.startActivity(intent);
                activity.finish();

                // The group's notification is cancelled only after the activity has finished,
                // using the group id from the bound message.
                PushManager.getInstance().cancelNotification(pushMessage.getGroupId());
            }
        });
    }
}
