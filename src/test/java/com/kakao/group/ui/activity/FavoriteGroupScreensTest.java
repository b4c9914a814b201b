package com.kakao.group.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.kakao.group.R;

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
}
