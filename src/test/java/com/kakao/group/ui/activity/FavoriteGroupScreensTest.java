package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;

import com.kakao.group.R;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.model.GroupModel;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteGroupScreensTest {

    @Test
    public void settingsOpenFavoriteGroupsWhoseEditMenuOpensTheOrderScreen() {
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingMainActivity.class)).setup().get();
        settings.findViewById(R.id.vg_favorite_groups).performClick();
        ManageFavoriteGroupsActivity favorites = GroupListScreensTest.opened(settings, ManageFavoriteGroupsActivity.class);
        assertNotNull(favorites.findViewById(R.id.tv_empty));

        shadowOf(favorites).clickMenuItem(100);
        ManageFavoriteGroupOrdersActivity orders = GroupListScreensTest.opened(favorites, ManageFavoriteGroupOrdersActivity.class);
        assertNotNull(orders.findViewById(R.id.listview));
    }

    @Test
    public void aFailedLoadShowsTheErrorViewToRetryFrom() {
        ManageFavoriteGroupsActivity favorites = Robolectric.buildActivity(ManageFavoriteGroupsActivity.class,
                ManageFavoriteGroupsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        EventBus.getDefault().post(new TaskFailEvent(TaskType.LOAD_GROUPS, favorites.getTaskContainerId(), new StatusError(999, null, null)));
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void aScreenRecreatedBeforeItsGroupsLoadedKeepsTheServersFavorites() throws Exception {
        ManageFavoriteGroupsActivity favorites = Robolectric.buildActivity(ManageFavoriteGroupsActivity.class,
                ManageFavoriteGroupsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().recreate().get();
        List<GroupModel> groups = JsonMapperHolder.getMapper().readValue("[{\"id\":1,\"name\":\"Chess\",\"ordered\":true}]",
                new TypeReference<List<GroupModel>>() {});
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.LOAD_GROUPS, favorites.getTaskContainerId(), groups));
        shadowOf(Looper.getMainLooper()).idle();
        // header, Chess, header: Chess stays a favorite (a row, not the second header)
        RecyclerView rows = (RecyclerView) favorites.findViewById(R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemViewType(1));
    }

    @Test
    public void theGroupsShowAsRowsBelowTheHeadersAndATappedOneBecomesAFavorite() throws Exception {
        ManageFavoriteGroupsActivity favorites = Robolectric.buildActivity(ManageFavoriteGroupsActivity.class,
                ManageFavoriteGroupsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        List<GroupModel> groups = JsonMapperHolder.getMapper().readValue("[{\"id\":1,\"name\":\"Chess\",\"ordered\":true},"
                + "{\"id\":2,\"name\":\"Hiking\"}]", new TypeReference<List<GroupModel>>() {});
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.LOAD_GROUPS, favorites.getTaskContainerId(), groups));
        shadowOf(Looper.getMainLooper()).idle();

        // header, Chess, header, Hiking: each group a row that can be tapped, all on the screen
        RecyclerView rows = (RecyclerView) favorites.findViewById(R.id.recycler_view);
        assertEquals(4, rows.getChildCount());
        View hiking = rows.getChildAt(3);
        assertEquals("Hiking", ((TextView) hiking.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(hiking.getHeight() >= 48 && hiking.getBottom() <= rows.getHeight());

        // tapped, it moves up among the favorites, below Chess
        hiking.performClick();
        for (int i = 0; i < 50 && rows.getAdapter().getItemViewType(2) != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View moved = rows.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Hiking", ((TextView) moved.findViewById(R.id.tv_name)).getText().toString());
    }
}
