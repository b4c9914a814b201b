package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.ErrorMatcher;
import com.kakao.group.ui.Refreshable;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.fragment.AlbumFragment;
import com.kakao.group.ui.fragment.FeedFragment;
import com.kakao.group.ui.fragment.GroupCalendarFragment;
import com.kakao.group.ui.fragment.GroupMemberFragment;
import com.kakao.group.ui.fragment.GroupSettingFragment;
import com.kakao.group.ui.widget.TabReselectAwareFragmentTabHost;

import java.text.SimpleDateFormat;
import java.util.Locale;

import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.services.carriage.chat.request.Join;
import com.kakao.loco.session.ResponseHandler;

import de.greenrobot.event.EventBus;

/**
 * Group home: the feed, album, calendar, member and setting tabs of one group.
 */
public class GroupMainActivity extends BaseActivity2 implements Refreshable, ErrorMatcher,
        TabReselectAwareFragmentTabHost.OnTabReSelectedListener, TabHost.OnTabChangeListener {

    /**
     * The tab a caller asks the group home to open with.
     */
    public enum Tab {
        ACTIVITY, ALBUM, CALENDAR, MEMBER, SETTING
    }

    /**
     * The tab an event comes from; GROUP_MAIN_TAB_RESELECTED carries it as its result.
     */
    public enum GroupMainSource {
        ACTIVITY, ALBUM, CALENDAR, MEMBER, SETTING
    }

    private static final Class<?>[] TAB_FRAGMENTS = {FeedFragment.class, AlbumFragment.class,
            GroupCalendarFragment.class, GroupMemberFragment.class, GroupSettingFragment.class};

    private static final int[] TAB_LABELS = {R.string.tab_group_activity, R.string.tab_group_album,
            R.string.tab_group_calendar, R.string.tab_group_member, R.string.tab_group_setting};

    /**
     * Tag of the selected tab, the name of its GroupMainSource.
     */
    public String activeTab;

    private int groupId;
    private TabReselectAwareFragmentTabHost tabHost;

    public static Intent createIntent(Context context, int groupId, String groupName, Tab tab, boolean fromOutside) {
        return new Intent(context, GroupMainActivity.class)
                .putExtra("group_id", groupId)
                .putExtra("group_name", groupName)
                .putExtra("tab", tab.name())
                .putExtra("from_outside", fromOutside);
    }

    public static Intent createIntent(Context context, int groupId, String groupName, boolean fromOutside) {
        return createIntent(context, groupId, groupName, Tab.ACTIVITY, fromOutside);
    }

    /**
     * For callers without a context at hand; the intent starts a new task.
     */
    public static Intent createIntent(int groupId, String groupName) {
        return createIntent(GlobalApplication.getInstance(), groupId, groupName, Tab.ACTIVITY, false)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent newGroupIntent(Context context, int groupId, String groupName, boolean fromOutside) {
        return createIntent(context, groupId, groupName, Tab.ACTIVITY, fromOutside);
    }

    public static Intent newGroupIntentWithSource(Context context, int groupId, String groupName, GroupMainSource source, boolean fromOutside) {
        return createIntent(context, groupId, groupName, Tab.valueOf(source.name()), fromOutside);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getIntExtra("group_id", 0);
        String groupName = getIntent().getStringExtra("group_name");
        if (groupName != null) {
            setTitle(groupName);
        }
        setContentView(R.layout.layout_group_main);

        tabHost = (TabReselectAwareFragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.fl_tab_content);
        GroupMainSource[] sources = GroupMainSource.values();
        for (int i = 0; i < sources.length; i++) {
            Bundle args = new Bundle();
            args.putInt("group_id", groupId);
            args.putString("group_name", groupName);
            tabHost.addTab(tabHost.newTabSpec(sources[i].name()).setIndicator(getString(TAB_LABELS[i])), TAB_FRAGMENTS[i], args);
        }
        String tab = savedInstanceState != null ? savedInstanceState.getString("active_tab") : getIntent().getStringExtra("tab");
        if (tab != null) {
            tabHost.setCurrentTabByTag(tab);
        }
        activeTab = tabHost.getCurrentTabTag();
        tabHost.setOnTabChangedListener(this);
        tabHost.setOnTabReSelectedListener(this);
        final String name = groupName;
        findViewById(R.id.bt_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the album tab uploads to an album; the other tabs write a post
                if (GroupMainSource.ALBUM.name().equals(activeTab)) {
                    EventBus.getDefault().post(new UIEvent(UiEventType.ALBUM_POST_REQUESTED, null));
                } else if (GroupMainSource.CALENDAR.name().equals(activeTab)) {
                    // a new event on the day selected in the calendar ("yyyyMMdd")
                    GroupCalendarFragment calendar = (GroupCalendarFragment) getSupportFragmentManager().findFragmentByTag(activeTab);
                    String day = calendar == null || calendar.calendarLayout.selectedState.selectedDate == null ? ""
                            : new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.calendarLayout.selectedState.selectedDate);
                    startActivity(WriteCalendarEventActivity.createIntent(GroupMainActivity.this, groupId, name, day));
                } else {
                    startActivity(WriteArticleActivity.createIntent(GroupMainActivity.this, groupId, name));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_search, Menu.NONE, R.string.text_menu_search);
        // the group's chat room, once the group has one (turned on in its chat setting)
        GroupModel group = GroupCache.getInstance().getGroup(groupId);
        if (group != null && group.isChatEnabled()) {
            menu.add(Menu.NONE, R.id.menu_chat, Menu.NONE, R.string.text_menu_chat);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            startActivity(ActivitySearchActivity.createIntent(this, groupId, getTitle().toString()));
            return true;
        }
        if (item.getItemId() == R.id.menu_chat) {
            openGroupChat(GroupCache.getInstance().getGroup(groupId).chatId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A room already in the chat database opens at once; otherwise the chat server is asked to join
     * it first, and the room opens with the id it answers.
     */
    private void openGroupChat(long chatId) {
        if (ChatRoomDao.hasRoom(chatId)) {
            runOnUiThread(ChatRoomLauncher.create(this, chatId));
            return;
        }
        GlobalApplication.getInstance().appComponent.getLocoAgent().send(new Join.JoinRequest(chatId), new ResponseHandler() {
            @Override
            public void onResponse(Packet sendingPacket, KeptMessage response) {
                runOnUiThread(OpenChatRoomTask.create(GroupMainActivity.this, (Join.JoinResponse) response));
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("active_tab", activeTab);
    }

    public final int getGroupId() {
        return groupId;
    }

    @Override
    public void onTabChanged(String tabId) {
        activeTab = tabId;
    }

    @Override
    public void onTabReSelected(int position) {
        EventBus.getDefault().post(new UIEvent(UiEventType.GROUP_MAIN_TAB_RESELECTED, GroupMainSource.values()[position]));
    }

    /**
     * Asked by the feed's invite header: opens the invite screen of this group.
     */
    @Override
    public void refresh() {
        startActivity(SelectInviteMemberMethodActivity.createIntent(this, groupId));
    }

    /**
     * The tabs handle their own errors; none is taken over here.
     */
    @Override
    public boolean matches(Throwable error) {
        return false;
    }

    @Override
    public void onEventMainThread(UIEvent event) {
        switch (event.uiEventName) {
            case GROUP_MAIN_UPDATE_CHAT_ID:
                // the group's chat was turned on or off
                supportInvalidateOptionsMenu();
                break;
            case RECEIVE_GROUP_INFO: {
                GroupModel group = (GroupModel) event.result;
                if (group != null && group.id == groupId) {
                    setTitle(group.name);
                }
                break;
            }
            default:
                super.onEventMainThread(event);
                break;
        }
    }
}
