package com.kakao.group.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.chat.model.ChatRoom;
import com.kakao.group.io.db.insert.InsertBuilder;
import com.kakao.loco.services.carriage.model.ChatType;
import com.kakao.loco.services.carriage.model.KnownChatLogType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomListActivityTest {

    @Test
    public void listsTheRoomsOfTheChatDatabaseAndOpensTheTappedRoom() throws Exception {
        new InsertBuilder("chat_rooms").putLong("id", 42L).putString("type", "MultiChat").putInt("group_id", 7)
                .putString("active_member_ids", "3").putString("watermarks", "0").putInt("active_members_count", 2)
                .putString("last_message", "See you at seven").putInt("last_chat_log_type", KnownChatLogType.Text.getIntValue())
                .insert();

        ChatRoomListActivity list = Robolectric.buildActivity(ChatRoomListActivity.class,
                ChatRoomListActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.lv_list);
        int row = -1;
        for (int tries = 0; tries < 250 && row < 0; tries++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                ChatRoom room = (ChatRoom) listView.getAdapter().getItem(i);
                if (room.chatId == 42L && room.lastMessage != null) {
                    row = i;
                }
            }
        }
        assertTrue(row >= 0);
        View rowView = listView.getAdapter().getView(row, null, listView);
        assertEquals("See you at seven", ((TextView) rowView.findViewById(R.id.tv_chat_room_last_msg)).getText().toString());

        listView.performItemClick(rowView, row, row);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), next.getComponent().getClassName());

        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, next).setup().get();
        assertEquals(42L, room.getRoomId());
        assertFalse(room.isFinishing());
    }

    @Test
    public void aRoomThatGainsAMemberKeepsItsPlaceAtTheTopOfTheList() {
        for (long id = 41L; id <= 42L; id++) {
            new InsertBuilder("chat_rooms").putLong("id", id).putString("type", "MultiChat").putInt("group_id", 7)
                    .putString("active_member_ids", "3").putString("watermarks", "0").putInt("active_members_count", 2)
                    .putLong("last_updated_at", id * 100).insert();
        }
        // as a JOIN or ADDMEM from the chat server stores room 42's new member list
        com.kakao.loco.services.carriage.model.ChatRoom joined = new com.kakao.loco.services.carriage.model.ChatRoom();
        joined.chatId = 42L;
        joined.type = ChatType.MultiChat;
        joined.groupId = 7;
        joined.activeMemberIds = new long[] {3, 5};
        joined.watermarks = new long[] {0, 0};
        ChatRoomDao.addUnreadCount(joined, 0);

        assertEquals(42L, ChatRoomDao.getVisibleRooms().get(0).chatId);
    }
}
