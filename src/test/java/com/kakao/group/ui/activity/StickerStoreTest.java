package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.kakao.digital_item.activity.StoreMainActivity;
import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.preference.BasePreference;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.model.DecoratorModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.fragment.dialog.StickerDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The sticker panel's cell after the sets opens the item store from the writing and editing screens. */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {

    private static void tapStoreCellAndOpenTheStore(FragmentActivity screen, String panelTag) {
        screen.findViewById(R.id.iv_sticon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickerDialogFragment panel = (StickerDialogFragment) screen.getSupportFragmentManager().findFragmentByTag(panelTag);
        RecyclerView sets = (RecyclerView) panel.getView().findViewById(R.id.bottom_layout);
        sets.getChildAt(sets.getChildCount() - 1).performClick();

        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(StoreMainActivity.class.getName(), store.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(StoreMainActivity.class, store).setup().get().findViewById(R.id.total_download_button));

        // Closing the panel with its button opens nothing.
        screen.findViewById(R.id.iv_sticon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(panel.getDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void writingScreen() {
        // A known keyboard height lets the panel open at once.
        PreferenceManager.getInstance().setInt(EncodedConstants.KEYBOARD_HEIGHT_KEY, 600);
        try {
            CalendarEventModel event = new CalendarEventModel();
            event.name = "Meeting";
            Intent write = WriteArticleActivity.createCalendarEventIntent(RuntimeEnvironment.getApplication(), 7, "Book club", event);
            tapStoreCellAndOpenTheStore(Robolectric.buildActivity(WriteArticleActivity.class, write).setup().get(), "menu_dialog");
        } finally {
            BasePreference.clearInstances();
        }
    }

    @Test
    public void editingScreen() {
        // The post detail opens the editor for a group it has cached.
        GroupModel group = new GroupModel();
        group.id = 7;
        GroupCache.getInstance().putGroup(group, false);
        try {
            Intent edit = EditArticleActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "post-1", new ArrayList<DecoratorModel>(), null);
            tapStoreCellAndOpenTheStore(Robolectric.buildActivity(EditArticleActivity.class, edit).setup().get(), "sticker_dialog");
        } finally {
            GroupCache.getInstance().groups.remove(7);
        }
    }
}
