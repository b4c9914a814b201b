package com.kakao.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.activity.StoreMainActivity;
import com.kakao.digital_item.model.ItemManager;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.chat.model.ChatRoom;
import com.kakao.group.chat.model.SendStatus;
import com.kakao.group.chat.model.item.ChatItem;
import com.kakao.group.chat.model.item.ChatLogItem;
import com.kakao.group.chat.ui.activity.AddChatMemberActivity;
import com.kakao.group.chat.ui.activity.ChatRoomActivity;
import com.kakao.group.chat.ui.activity.ChatRoomListActivity;
import com.kakao.group.chat.ui.activity.PreChatRoomActivity;
import com.kakao.group.chat.ui.adapter.ChatLogAdapter;
import com.kakao.group.ui.activity.SettingMainActivity;
import com.kakao.loco.LocoExecutors;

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
import standin.store.StoreServer;

/**
 * The chat from the start, against the chat server's stand-in: the group list's chat button lists the signed-in
 * account's rooms with their last messages, a room shows its logs, and a typed message is sent and acknowledged;
 * a sticker from a downloaded set is sent and shows its picture; a new direct chat whose sends are refused stays open;
 * the room's side menu lists its members and invites one, and its switch turns the room's notifications off and on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStartTest {

    @Before
    public void startChatServer() throws Exception {
        ChatServer.start();
    }

    @After
    public void stopChatServer() throws Exception {
        GlobalApplication.getInstance().appComponent.getLocoAgent().stop();
        // the stop disconnects (and writes to the database) on the wake-up thread: let it end before the application
        LocoExecutors.getWakeUpExecutor().submit(() -> { }).get();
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

    /** Signs in as 7 and opens room 101 from the group list's chat button, checking the room list on the way. */
    private static ChatRoomActivity openRoom101() throws Exception {
        Start.signIn("7");
        Activity groupList = Start.launch();
        groupList.findViewById(R.id.bt_chat).performClick();
        ChatRoomListActivity list = follow(groupList, ChatRoomListActivity.class);

        ListView rooms = (ListView) list.findViewById(R.id.lv_list);
        waitFor(() -> lastMessages(rooms).contains("Meet at the station at eight.") && lastMessages(rooms).contains("No spoilers, then."));
        assertEquals(2, rooms.getAdapter().getCount());

        int row = ((ChatRoom) rooms.getAdapter().getItem(0)).chatId == 101L ? 0 : 1;
        rooms.performItemClick(rooms.getAdapter().getView(row, null, rooms), row, row);
        return follow(list, ChatRoomActivity.class);
    }

    @Test
    public void theChatButtonListsTheRoomsAndARoomSendsATypedMessage() throws Exception {
        ChatRoomActivity room = openRoom101();
        ChatLogAdapter logs = (ChatLogAdapter) ((ListView) room.findViewById(R.id.lv_list)).getAdapter();
        waitFor(() -> texts(logs).contains("Who is coming on Saturday?") && texts(logs).contains("Meet at the station at eight."));

        ((EditText) room.findViewById(R.id.et_message)).setText("See you there");
        room.findViewById(R.id.bt_submit).performClick();
        // acknowledged by the server: the pending row becomes a stored log with the server's id
        waitFor(() -> logs.messagesById.isEmpty() && texts(logs).contains("See you there"));
    }

    @Test
    public void theSideMenuListsTheMembersByNameAndAnInvitedMemberJoins() throws Exception {
        ChatRoomActivity room = openRoom101();
        ListView members = (ListView) room.findViewById(R.id.lv_chat_member);
        waitFor(() -> names(members).containsAll(List.of("User 7", "Joon", "Mina")));

        room.findViewById(R.id.btn_add_chat_member).performClick();
        AddChatMemberActivity invite = follow(room, AddChatMemberActivity.class);
        ListView others = (ListView) invite.findViewById(R.id.lv_list);
        waitFor(() -> others.getAdapter().getCount() == 1); // Sora, the one group member not in the room
        others.performItemClick(others.getAdapter().getView(0, null, others), 0, 0);
        shadowOf(invite).clickMenuItem(100); // its "Invite" action
        waitFor(() -> invite.isFinishing() && names(members).contains("Sora"));
    }

    @Test
    public void twoRefusedSendsInANewDirectChatLeaveTheRoomOpen() throws Exception {
        Start.signIn("7");
        Activity groupList = Start.launch();
        // as a member's profile opens it: Mina is not in the book circle, so the server refuses the new room's sends
        ChatRoomActivity room = Robolectric.buildActivity(PreChatRoomActivity.class,
                PreChatRoomActivity.createIntentFromIds(groupList, 2, 8)).setup().get();
        ListView list = (ListView) room.findViewById(R.id.lv_list);
        ChatLogAdapter logs = (ChatLogAdapter) list.getAdapter();
        for (String text : new String[] {"Hello", "Are you there?"}) {
            ((EditText) room.findViewById(R.id.et_message)).setText(text);
            room.findViewById(R.id.bt_submit).performClick();
        }
        waitFor(() -> logs.messagesById.size() == 2
                && logs.messagesById.values().stream().allMatch(log -> log.sendStatus == SendStatus.FAILED));

        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertFalse(room.isFinishing());
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void theSideMenuSwitchTurnsTheRoomsNotificationsOffAndOnAgain() throws Exception {
        ChatRoomActivity room = openRoom101();
        ChatLogAdapter logs = (ChatLogAdapter) ((ListView) room.findViewById(R.id.lv_list)).getAdapter();
        waitFor(() -> texts(logs).contains("Who is coming on Saturday?")); // connected: the room has its logs
        TextView label = (TextView) room.findViewById(R.id.tv_push_toggle);
        assertEquals("Notifications on", label.getText().toString());

        room.findViewById(R.id.vg_push_toggle).performClick();
        waitFor(() -> !ChatServer.isPushAlert(101L, 7L) && label.getText().toString().equals("Notifications off"));
        room.findViewById(R.id.vg_push_toggle).performClick();
        waitFor(() -> ChatServer.isPushAlert(101L, 7L) && label.getText().toString().equals("Notifications on"));
    }

    @Test
    public void aStickerFromADownloadedSetIsSentAndShowsItsPicture() throws Exception {
        StoreServer.start();
        try {
            ChatRoomActivity room = openRoom101();
            // the store, opened from the settings, downloads the free set
            Activity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
            settings.findViewById(R.id.vg_emoticon).performClick();
            ListView sets = (ListView) follow(settings, StoreMainActivity.class).findViewById(android.R.id.list);
            waitFor(() -> sets.getChildCount() == 2);
            sets.getChildAt(0).findViewById(R.id.item_btn_download).performClick();
            waitFor(() -> DigitalItemManager.getItemCache().isDownloaded("4400001"));

            room.findViewById(R.id.bt_sticker).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View panel = room.getSupportFragmentManager().findFragmentByTag("sticker_dialog").getView();
            waitFor(() -> panel.findViewById(R.id.emoticon_icon) != null);
            ((View) panel.findViewById(R.id.emoticon_icon).getParent()).performClick();
            room.findViewById(R.id.bt_submit).performClick();
            // acknowledged, and its row shows the sticker's picture
            ListView logs = (ListView) room.findViewById(R.id.lv_list);
            waitFor(() -> ((ChatLogAdapter) logs.getAdapter()).messagesById.isEmpty() && logs.findViewById(R.id.iv_sticker) != null
                    && ((ImageView) logs.findViewById(R.id.iv_sticker)).getDrawable() != null);
        } finally {
            StoreServer.stop();
            ((ItemManager) DigitalItemManager.getTabRepository()).clear();
        }
    }

    private static List<String> names(ListView members) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            names.add(((TextView) members.getAdapter().getView(i, null, members).findViewById(R.id.tv_member_name)).getText().toString());
        }
        return names;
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
