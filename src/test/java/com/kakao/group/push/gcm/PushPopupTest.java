package com.kakao.group.push.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.group.R;
import com.kakao.group.model.ChatAlertMessageModel;
import com.kakao.group.model.PushMessageModel;
import com.kakao.group.model.SettingModel;
import com.kakao.group.ui.activity.popup.PushPopupActivity;
import com.kakao.loco.json.Json;
import com.kakao.loco.services.carriage.chat.ChatLogPushes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushPopupTest {

    @Test
    public void aNewsPushWithTheScreenOffShowsTheFullScreenPopup() {
        Context context = RuntimeEnvironment.getApplication();
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).turnScreenOn(false);
        PushMessageModel news = PushMessageModel.create(new Intent().putExtra("message", "A new post in Hiking"));
        // a fresh manager: the shared one may hold the application of an earlier test
        new NewsPopupTask(new PushManager(), news, true).run();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushPopupActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PushPopupActivity> popup = Robolectric.buildActivity(PushPopupActivity.class, next).setup();
        assertEquals("A new post in Hiking", ((TextView) popup.get().findViewById(android.R.id.message)).getText().toString());
        popup.pause().stop().destroy();
        // the app's ScreenReceiver keeps the screen state in a static field
        shadowOf(power).turnScreenOn(true);
    }

    @Test
    public void aNewsPushWithTheScreenOnShowsTheToast() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).turnScreenOn(true);
        PushMessageModel news = PushMessageModel.create(new Intent().putExtra("message", "A new post in Hiking"));
        new NewsPopupTask(new PushManager(), news, true).run();

        Toast toast = ShadowToast.getLatestToast();
        assertEquals("A new post in Hiking", ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aChatPushWithPreviewOnAndTheNewsPopupOffShowsTheMessageInTheChatToast() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).turnScreenOn(true);
        SettingModel setting = new SettingModel();
        setting.pushOn = true;
        setting.pushPreviewOn = true;
        setting.popupChatOn = true;
        setting.saveToPreference();
        ChatAlertMessageModel chat = ChatAlertMessageModel.create(Json.read("{\"chatId\":42,\"chatLog\":"
                + "{\"chatId\":42,\"logId\":900,\"type\":1,\"authorId\":3,\"message\":\"hello\"}}", ChatLogPushes.ChatLogPushResponse.class));
        new ChatPopupTask(new PushManager(), chat).run();

        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(View.VISIBLE, toast.findViewById(R.id.preview_on_container).getVisibility());
        assertEquals("hello", ((TextView) toast.findViewById(android.R.id.message)).getText().toString());
    }
}
