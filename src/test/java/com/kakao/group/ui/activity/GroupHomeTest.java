package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;


import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.constants.Keys;
import com.kakao.group.chat.ui.activity.ChatRoomActivity;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.cache.GroupDao;
import com.kakao.group.io.db.insert.InsertBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.fragment.AlbumFragment;
import com.kakao.group.ui.fragment.FeedFragment;
import com.kakao.group.ui.fragment.GroupCalendarFragment;
import com.kakao.group.ui.fragment.GroupMemberFragment;
import com.kakao.group.ui.fragment.GroupSettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupHomeTest {

    /** Runs the main looper until the condition holds; the list task runs on a worker thread. */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void storedGroupsAreListedAndOneOpensTheGroupHomeWhoseTabsEachOpen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountManager account = AccountManager.getInstance();
        account.setInt(Keys.accounttype, 42);
        account.setRefreshToken("refresh-1");
        account.setAccessToken("YWNjZXNzLXRva2Vu");
        // offline, so the list is read from the app database
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GroupModel group = new GroupModel(7);
        group.name = "Hiking";
        GroupDao.replaceGroupNow(group);

        final GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        waitFor(() -> findRow(rows, "Hiking") != null);

        findRow(rows, "Hiking").performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra("group_id", 0));

        // the hidden preference keys all read "" here, so a value stored under another hidden key lands on the one
        // the pass lock reads (its digest algorithm is hidden too); clear it, as distinct keys would leave it empty
        PreferenceManager.getInstance().setString(EncodedConstants.encodedString226, null);
        GroupMainActivity home = Robolectric.buildActivity(GroupMainActivity.class, opened).setup().get();
        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        Class<?>[] expected = {FeedFragment.class, AlbumFragment.class, GroupCalendarFragment.class,
                GroupMemberFragment.class, GroupSettingFragment.class};
        String[] tags = {"ACTIVITY", "ALBUM", "CALENDAR", "MEMBER", "SETTING"};
        for (int i = 0; i < tags.length; i++) {
            tabs.setCurrentTabByTag(tags[i]);
            home.getSupportFragmentManager().executePendingTransactions();
            Fragment tab = home.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertNotNull(tags[i], tab);
            assertTrue(expected[i].isInstance(tab));
            assertNotNull(tab.getView());
            assertEquals(tags[i], home.activeTab);
        }

        // on the feed, the write button opens the writing screen for this group
        tabs.setCurrentTabByTag("ACTIVITY");
        home.findViewById(R.id.bt_write).performClick();
        Intent write = shadowOf(home).getNextStartedActivity();
        assertEquals(WriteArticleActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(7, write.getIntExtra("group_id", 0));
    }

    @Test
    public void theGroupsChatRoomOpensFromTheGroupHomeMenu() {
        GroupModel group = new GroupModel(7);
        group.name = "Hiking";
        group.chatId = 42L;
        GroupCache.getInstance().putGroup(group, false);
        new InsertBuilder("chat_rooms").putLong("id", 42L).putString("type", "MultiChat").putInt("group_id", 7)
                .putString("active_member_ids", "3").putString("watermarks", "0").putInt("active_members_count", 2)
                .insert();
        try {
            GroupMainActivity home = Robolectric.buildActivity(GroupMainActivity.class,
                    GroupMainActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Hiking", false)).setup().get();
            shadowOf(home).clickMenuItem(R.id.menu_chat);

            Intent room = shadowOf(home).getNextStartedActivity();
            assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
            assertNotNull(Robolectric.buildActivity(ChatRoomActivity.class, room).setup().get().findViewById(R.id.lv_list));
        } finally {
            GroupCache.getInstance().groups.remove(7);
        }
    }

    @Test
    public void theTabsShowAndATappedTabOpens() {
        PreferenceManager.getInstance().setString(EncodedConstants.encodedString226, null);
        GroupMainActivity home = Robolectric.buildActivity(GroupMainActivity.class,
                GroupMainActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Hiking", false)).setup().get();
        TabWidget tabs = ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget();
        assertEquals(5, tabs.getTabCount());
        assertTrue(tabs.getHeight() > 0);

        tabs.getChildTabViewAt(4).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals("SETTING", home.activeTab);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("SETTING").isVisible());
    }

    private static View findRow(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView nameView = (TextView) rows.getChildAt(i).findViewById(R.id.tv_group_name);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
