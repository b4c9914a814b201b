package com.kakao.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.chat.model.ChatRoom;
import com.kakao.group.chat.model.item.ChatItem;
import com.kakao.group.chat.model.item.ChatLogItem;
import com.kakao.group.chat.ui.activity.ChatRoomActivity;
import com.kakao.group.chat.ui.activity.ChatRoomListActivity;
import com.kakao.group.chat.ui.adapter.ChatLogAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.chat.ChatServer;

/**
 * The chat from the start, against the chat server's stand-in: the group list's chat button lists the signed-in
 * account's rooms with their last messages, a room shows its logs, and a typed message is sent and acknowledged.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStartTest {

    @Before
    public void startChatServer() throws Exception {
        ChatServer.start();
    }

    @After
    public void stopChatServer() throws Exception {
        GlobalApplication.getInstance2().appComponent.getLocoAgent().stop();
        ChatServer.stop();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void theChatButtonListsTheRoomsAndARoomSendsATypedMessage() throws Exception {
        Start.signIn("7");
        Activity groupList = Start.launch();
        groupList.findViewById(R.id.bt_chat).performClick();
        ChatRoomListActivity list = follow(groupList, ChatRoomListActivity.class);

        ListView rooms = (ListView) list.findViewById(R.id.lv_list);
        waitFor(() -> lastMessages(rooms).contains("Meet at the station at eight.") && lastMessages(rooms).contains("No spoilers, then."));
        assertEquals(2, rooms.getAdapter().getCount());

        int row = ((ChatRoom) rooms.getAdapter().getItem(0)).chatId == 101L ? 0 : 1;
        rooms.performItemClick(rooms.getAdapter().getView(row, null, rooms), row, row);
        ChatRoomActivity room = follow(list, ChatRoomActivity.class);
        ChatLogAdapter logs = (ChatLogAdapter) ((ListView) room.findViewById(R.id.lv_list)).getAdapter();
        waitFor(() -> texts(logs).contains("Who is coming on Saturday?") && texts(logs).contains("Meet at the station at eight."));

        ((EditText) room.findViewById(R.id.et_message)).setText("See you there");
        room.findViewById(R.id.bt_submit).performClick();
        // acknowledged by the server: the pending row becomes a stored log with the server's id
        waitFor(() -> logs.messagesById.isEmpty() && texts(logs).contains("See you there"));
    }

    private static List<String> lastMessages(ListView rooms) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
            texts.add(((ChatRoom) rooms.getAdapter().getItem(i)).lastMessage);
        }
        return texts;
    }

    private static List<String> texts(ChatLogAdapter adapter) {
        List<String> texts = new ArrayList<>();
        for (ChatItem item : adapter.items) {
            if (item instanceof ChatLogItem) {
                texts.add(((ChatLogItem) item).message);
            }
        }
        return texts;
    }
}
