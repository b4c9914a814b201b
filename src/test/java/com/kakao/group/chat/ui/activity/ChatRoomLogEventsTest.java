package com.kakao.group.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.kakao.group.R;
import com.kakao.group.chat.db.ChatLogDao;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.chat.model.SendStatus;
import com.kakao.group.chat.model.item.ChatItem;
import com.kakao.group.chat.model.item.LossItem;
import com.kakao.group.chat.model.item.SendingChatLogItem;
import com.kakao.group.chat.ui.adapter.ChatLogAdapter;
import com.kakao.group.io.db.insert.InsertBuilder;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.KnownChatLogType;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomLogEventsTest {

    private static ChatLog log(long logId, long prevId, long msgId) {
        ChatLog log = new ChatLog();
        log.chatId = 42L;
        log.logId = logId;
        log.prevId = prevId;
        log.msgId = msgId;
        log.type = KnownChatLogType.Text;
        log.authorId = 3;
        log.message = "hi " + logId;
        log.sendAt = (int) (System.currentTimeMillis() / 1000);
        return log;
    }

    private static ChatLogAdapter openRoom() {
        new InsertBuilder("chat_rooms").putLong("id", 42L).putString("type", "MultiChat").putInt("group_id", 7)
                .putString("active_member_ids", "3").putString("watermarks", "0").putInt("active_members_count", 2)
                .insert();
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class,
                ChatRoomActivity.createIntent(RuntimeEnvironment.getApplication(), 42L)).setup().get();
        return (ChatLogAdapter) ((ListView) room.findViewById(R.id.lv_list)).getAdapter();
    }

    @Test
    public void aSentMessageTakesThePlaceOfItsPendingRow() {
        new InsertBuilder("chat_sending_logs").putInt("type", KnownChatLogType.Text.getIntValue()).putLong("chat_id", 42L)
                .putString("message", "hi 100").putLong("client_message_id", 9L).putLong("created_at", 1L)
                .putInt("status", 0).insert();
        ChatLogAdapter adapter = openRoom();
        assertEquals(1, adapter.messagesById.size());

        // what ChatLogTransportingManager posts when the server accepts the message
        EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_LOG_SEND_SUCCEED, log(100L, 0L, 9L)));

        assertTrue(adapter.messagesById.isEmpty());
        assertEquals(100L, adapter.messages.first().getLogId());
    }

    @Test
    public void aPendingSendPutAgainShowsItsNewState() {
        ChatLogAdapter adapter = openRoom();
        adapter.putMessage(new SendingChatLogItem(42L, 9L, KnownChatLogType.Text, 1, "hi", null, SendStatus.SENDING));
        adapter.putMessage(new SendingChatLogItem(42L, 9L, KnownChatLogType.Text, 1, "hi", null, SendStatus.SENDING));

        adapter.updateSendState(9L, SendStatus.FAILED);

        assertEquals(SendStatus.FAILED, ((SendingChatLogItem) adapter.items.get(adapter.items.size() - 1)).sendStatus);
    }

    @Test
    public void aGapInTheStoredLogsShowsALossDivider() {
        ChatLogDao.insertChatLog(log(100L, 0L, 1L));
        ChatLogDao.insertChatLog(log(105L, 103L, 2L));
        ChatLogAdapter adapter = openRoom();

        // the log sync records how far the room was seen; log 105 does not follow log 100
        ChatRoomDao.setLastUpdateSeenId(42L, 105L);

        int losses = 0;
        for (ChatItem item : adapter.items) {
            if (item instanceof LossItem) {
                losses++;
            }
        }
        assertEquals(1, losses);
    }

    @Test
    public void aGapBeforeTheShownLogsShowsNoLossDivider() {
        ChatLogDao.insertChatLog(log(100L, 0L, 1L));
        for (long id = 105L; id < 215L; id++) {
            ChatLogDao.insertChatLog(log(id, id == 105L ? 103L : id - 1, id));
        }
        ChatLogAdapter adapter = openRoom(); // two pages of the latest logs, 105 to 214: log 100 is not shown

        // log 105 does not follow log 100, so the gap lies before the first log shown
        ChatRoomDao.setLastUpdateSeenId(42L, 214L);

        assertEquals(105L, adapter.messages.first().getLogId());
        for (ChatItem item : adapter.items) {
            assertTrue(!(item instanceof LossItem));
        }
    }
}
