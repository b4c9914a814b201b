package com.kakao.group.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.io.db.insert.InsertBuilder;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.chat.ChatLogPushes;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.KnownChatLogType;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application the manifest names, created by Robolectric as a phone creates it. */
@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {

    @Test
    public void aSecondCreateInTheSameProcessDisposesTheLeftoversAndRunsTasksAgain() throws Exception {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        assertSame(app, GlobalApplication.getInstance());
        final AtomicInteger ran = new AtomicInteger();
        TaskExecutor.submit(new TaskExecutor.NamedRunnable() {
            @Override
            public void run() {
                ran.incrementAndGet();
            }
        }).get(5, TimeUnit.SECONDS);
        assertEquals(1, ran.get());
    }

    @Test
    public void afterTheStartAChatMessageFromTheServerReachesTheStoredRoom() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        new InsertBuilder("chat_rooms").putLong("id", 42L).putString("type", "MultiChat").putInt("group_id", 7)
                .putString("active_member_ids", "3").putString("watermarks", "0").putInt("active_members_count", 2)
                .insert();
        ChatLogPushes.ChatLogPushResponse push = new ChatLogPushes.ChatLogPushResponse();
        push.chatId = 42L;
        push.chatLog = new ChatLog();
        push.chatLog.chatId = 42L;
        push.chatLog.logId = 900L;
        push.chatLog.type = KnownChatLogType.Text;
        push.chatLog.message = "hello";

        app.appComponent.getCarriageMsgProcessor().dispatch(0, CarriageCommand.MSG, push);

        assertEquals(900L, ChatRoomDao.findRoom(42L).lastLogId);
    }
}
