package com.kakao.group.push.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.kakao.group.chat.db.ChatLogDao;
import com.kakao.group.constants.Keys;
import com.kakao.group.io.db.insert.InsertBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.service.GCMIntentService;
import com.kakao.group.util.StringCipher;
import com.kakao.loco.LocoExecutors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChatPushTest {

    @Test
    public void aChatPushIsStoredAmongItsRoomsLogs() throws Exception {
        AccountManager account = AccountManager.getInstance();
        account.setInt(Keys.accounttype, 7);
        account.setRefreshToken("refresh-1");
        account.setAccessToken("YWNjZXNzLXRva2Vu");
        new InsertBuilder("chat_rooms").putLong("id", 42L).putString("type", "MultiChat").putInt("group_id", 7)
                .putString("active_member_ids", "3").putString("watermarks", "0").putInt("active_members_count", 2)
                .insert();
        // the push service sends the chat log encrypted with the user's id as the key
        String content = new StringCipher(Arrays.copyOf("7".getBytes("UTF-8"), 16)).encrypt("{\"group_id\":7,\"group_name\":\"Hiking\","
                + "\"body\":{\"chatId\":42,\"chatLog\":{\"chatId\":42,\"logId\":900,\"type\":1,\"authorId\":3,\"message\":\"hello\"}}}");
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(GcmBaseIntentService.ACTION_RECEIVE).addCategory(context.getPackageName())
                .putExtra("push_type", "chat").putExtra("user_id", "7").putExtra("content", content));
        shadowOf(Looper.getMainLooper()).idle();
        Intent push = shadowOf((Application) context).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, push).create().get().onHandleIntent(push);
        // the chat's message thread stores it; the test waits for that thread before its application ends
        LocoExecutors.getMsgExecutor().submit(() -> null).get(10, TimeUnit.SECONDS);

        assertEquals(900L, ChatLogDao.getLastLogId(42L));
    }
}
