package com.kakao.group.chat.ui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.chat.ui.activity.ChatRoomActivity;
import com.kakao.group.io.db.insert.InsertBuilder;
import com.kakao.group.ui.fragment.dialog.StickerDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatStickerPanelTest {

    @Test
    public void stickerButtonOfTheChatRoomOpensTheStickerPanel() throws Exception {
        new InsertBuilder("chat_rooms").putLong("id", 42L).putString("type", "MultiChat").putInt("group_id", 7)
                .putString("active_member_ids", "3").putString("watermarks", "0").putInt("active_members_count", 2)
                .insert();
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class,
                ChatRoomActivity.createIntent(RuntimeEnvironment.getApplication(), 42L)).setup().get();

        room.findViewById(R.id.bt_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        StickerDialogFragment panel = (StickerDialogFragment) room.getSupportFragmentManager().findFragmentByTag("sticker_dialog");
        assertTrue(panel.isShowing());
        // no sticker pack is owned yet: the panel shows its empty text and the sets row
        assertEquals(View.VISIBLE, panel.getView().findViewById(android.R.id.empty).getVisibility());
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.bottom_layout).getVisibility());
    }
}
