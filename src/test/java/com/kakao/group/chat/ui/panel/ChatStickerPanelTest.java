package com.kakao.group.chat.ui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kakao.digital_item.model.EditableItemInfo;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.group.R;
import com.kakao.group.chat.ui.activity.ChatRoomActivity;
import com.kakao.group.io.db.insert.InsertBuilder;
import com.kakao.group.ui.adapter.StickerSetAdapter;
import com.kakao.group.ui.fragment.dialog.StickerDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatStickerPanelTest {

    private static StickerDialogFragment openPanel() {
        new InsertBuilder("chat_rooms").putLong("id", 42L).putString("type", "MultiChat").putInt("group_id", 7)
                .putString("active_member_ids", "3").putString("watermarks", "0").putInt("active_members_count", 2)
                .insert();
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class,
                ChatRoomActivity.createIntent(RuntimeEnvironment.getApplication(), 42L)).setup().get();

        room.findViewById(R.id.bt_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (StickerDialogFragment) room.getSupportFragmentManager().findFragmentByTag("sticker_dialog");
    }

    @Test
    public void stickerButtonOfTheChatRoomOpensTheStickerPanel() throws Exception {
        StickerDialogFragment panel = openPanel();
        assertTrue(panel.isShowing());
        // no sticker pack is owned yet: the panel shows its empty text and the sets row
        assertEquals(View.VISIBLE, panel.getView().findViewById(android.R.id.empty).getVisibility());
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void newStickerSetsShowTheirFirstSetAsTheHighlightedTab() {
        RecyclerView tabs = (RecyclerView) openPanel().getView().findViewById(R.id.bottom_layout);
        StickerSetAdapter adapter = (StickerSetAdapter) tabs.getAdapter();
        ArrayList<OwnedItem> sets = new ArrayList<>();
        for (String id : new String[] {"2200001", "2200002"}) {
            OwnedItem set = new OwnedItem(id);
            EditableItemInfo info = new EditableItemInfo();
            info.setIconUrl("dw/" + id + ".icon.png");
            set.setInfo(info);
            sets.add(set);
        }

        adapter.setStickerSets(sets);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 1080, 150);

        assertEquals(sets.get(0), adapter.selectedSet);
        View first = tabs.getLayoutManager().findViewByPosition(0);
        assertNotNull(first.getBackground());
        assertEquals(R.drawable.bg_sticker_tab_on, shadowOf(first.getBackground()).getCreatedFromResId());
    }
}
