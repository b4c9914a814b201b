package com.kakao.group.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.kakao.group.R;
import com.kakao.group.error.UploadCancelledException;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.UIFailEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ActivityPostingModel;
import com.kakao.group.model.DecoratorModel;
import com.kakao.group.model.LocalAttachMediaModel;
import com.kakao.group.ui.activity.EmptyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A post the server does not take leaves a notification whose tap offers to post it again. */
@RunWith(RobolectricTestRunner.class)
public class PostingFailureTest {

    @Test
    public void failedPostNotificationOpensTheRetryPromptWhichPostsAgain() {
        Application app = RuntimeEnvironment.getApplication();
        Activity writer = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityPostingModel post = new ActivityPostingModel(7);
        post.setContent(new ArrayList<>(Collections.singletonList(
                new DecoratorModel(DecoratorModel.TYPE_TEXT, "Who comes on Friday?", null))));
        Intent posting = GroupPostingService.createActivityPostingIntent(writer, post);

        GroupPostingService service = Robolectric.buildService(GroupPostingService.class, posting).create().get();
        service.onHandleIntent(posting); // no server here: the post fails
        service.onDestroy();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification failed = shadowOf(notifications).getNotification(1000003);
        Intent tap = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals(EmptyActivity.class.getName(), tap.getComponent().getClassName());

        EmptyActivity prompt = Robolectric.buildActivity(EmptyActivity.class, tap).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.label_for_failed_image_posting), shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(prompt).getNextStartedService();
        while (again != null && !GroupPostingService.class.getName().equals(again.getComponent().getClassName())) {
            again = shadowOf(prompt).getNextStartedService(); // the failure was also sent to error reporting
        }
        assertEquals(GroupPostingService.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("media_upload_resumable", false));
    }

    /** Records the errors that postings failed with. */
    public static class Failures {
        public final List<Throwable> errors = new ArrayList<>();

        public void onEvent(UIFailEvent event) {
            errors.add(event.throwable);
        }
    }

    @Test
    public void aPostCancelledWhileItsPhotoIsPreparedIsNotSent() {
        Activity writer = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityPostingModel post = new ActivityPostingModel(7);
        post.addAttachedMedia(LocalAttachMediaModel.newImage("/sdcard/DCIM/picnic.jpg", "image/jpeg", null));
        Intent posting = GroupPostingService.createActivityPostingIntent(writer, post);
        GroupPostingService service = Robolectric.buildService(GroupPostingService.class, posting).create().get();
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        try {
            EventBus.getDefault().post(new UIEvent(UiEventType.POSTING_CANCEL, null)); // the user cancels
            service.onHandleIntent(posting);
        } finally {
            EventBus.getDefault().unregister(failures);
            service.onDestroy();
        }
        assertEquals(1, failures.errors.size());
        assertTrue(failures.errors.get(0) instanceof UploadCancelledException);
    }
}
