/*
 * Shows the user's per-group push notification settings as one expandable section and opens a
 * per-group editor when an entry is tapped. The list is first drawn empty, then filled by a
 * LOAD_SETTINGS task started in onResume. needsRefresh limits that load to the first resume and to
 * resumes after the editor, started with request code 100, has returned. Each setting becomes a
 * GroupSettingItem that wraps its GroupSettingModel, so the click handler can read the group's id,
 * name and push states back from the tapped item.
 */
package com.kakao.group.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.io.api.SettingApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.GroupSettingModel;
import com.kakao.group.model.SettingItem;
import com.kakao.group.model.SettingModel;
import com.kakao.group.ui.adapter.SettingListAdapter;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.SettingListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Tagged(value = "GroupAlertSetting")
public class GroupNotificationSettingActivity extends BaseActivity2 {
    private SettingListView listLayout;
    /**
     * Starts true so the first onResume loads, and is set true again only when the editor returns.
     */
    private boolean needsRefresh = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.listLayout = new SettingListView(this);
        this.setContentView(this.listLayout.rootView);
        // Draws the section with no items until the load finishes.
        this.showSettings((List)null);
    }

    protected void onResume() {
        super.onResume();
        if(this.needsRefresh) {
            (new AbstractTask(this, TaskType.LOAD_SETTINGS) {
                @Override
                public final Object execute() throws Throwable {
                    return SettingApi.getSettings(false);
                }
            }).start();
            // Cleared as soon as the task starts, so later resumes do not reload unless
            // onActivityResult sets it again.
            this.needsRefresh = false;
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the editor, a cancel included, makes the next onResume reload,
        // since onActivityResult runs before onResume.
        if(requestCode == 100) {
            this.needsRefresh = true;
        }

    }

    private void showSettings(List<GroupSettingModel> settings) {
        // One group header and one child list holding an item per setting; setData replaces
        // whatever was shown before.
        List<String> groups = new ArrayList<>();
        List<List<SettingItem>> children = new ArrayList<>();
        groups.clear();
        children.clear();
        groups.add(this.getString(R.string.title_for_group_push_setting));
        children.add(this.buildItems(settings));
        this.listLayout.setData(groups, children);
        this.listLayout.setOnChildClickListener(this.childClickListener);
    }

    private List<SettingItem> buildItems(List<GroupSettingModel> settings) {
        List<SettingItem> list = new ArrayList<>();
        if(settings != null) {
            Iterator<GroupSettingModel> iterator = settings.iterator();

            while(iterator.hasNext()) {
                GroupSettingModel g = iterator.next();
                GroupNotificationSettingActivity.GroupSettingItem item = new GroupNotificationSettingActivity.GroupSettingItem();
                // Id 1 is the value the click handler matches to open the push editor, and items
                // with any other id are ignored there.
                item.setId(1L);
                item.setType(SettingListAdapter.SettingType.typeOne);
                item.setName(g.name);
                item.setGroupSetting(g);
                // The row's summary is the push state text the model builds with this activity as
                // context.
                item.setSummary(g.getPushSettingStatus(this));
                list.add(item);
            }
        }

        return list;
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        if(event.taskName == TaskType.LOAD_SETTINGS) {
            SettingModel model = (SettingModel)event.result;
            this.listLayout.setOnChildClickListener(this.childClickListener);
            this.showSettings(model.groupSettings);
        }
        return false;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        if(event.taskName == TaskType.LOAD_SETTINGS) {
            // A failed load only refreshes the screen. needsRefresh is already false, so a later
            // resume does not retry.
            this.refreshScreen();
        }
        return true;
    }

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The tapped row's tag is the adapter's ChildHolder, which holds the SettingItem shown
            // in it.
            SettingListAdapter.ChildHolder holder = (SettingListAdapter.ChildHolder)v.getTag();
            SettingItem item = holder.getItem();
            if(item != null) {
                switch((int)item.getId()) {
                    case 1:
                        GroupNotificationSettingActivity.GroupSettingItem i = (GroupNotificationSettingActivity.GroupSettingItem)item;
                        int groupId = i.getGroupId();
                        String title = i.getName();
                        int groupActivityPushState = i.getGroupActivityPushState();
                        int groupCommentPushState = i.getGroupCommentPushState();
                        Intent intent = GroupPushSettingActivity.createIntent(GroupNotificationSettingActivity.this, groupId, title, groupActivityPushState, groupCommentPushState);
                        // Request code 100 is what onActivityResult checks before marking the list
                        // for reload.
                        GroupNotificationSettingActivity.this.startActivityForResult(intent, 100);
                }
            }

            // Every child click is reported as handled, even when the item is null or its id is
            // not 1.
            return true;
        }
    };

    /**
     * Setting item that carries its GroupSettingModel. Its getters read through that model, so
     * setGroupSetting must be called first.
     */
    private class GroupSettingItem extends SettingItem {
        private GroupSettingModel groupSetting;

        public GroupSettingItem() {
        }

        public int getGroupId() {
            return this.groupSetting.id;
        }

        public void setGroupSetting(GroupSettingModel groupSetting) {
            this.groupSetting = groupSetting;
        }

        public int getGroupActivityPushState() {
            return this.groupSetting.groupPushOn;
        }

        public int getGroupCommentPushState() {
            return this.groupSetting.groupCommentPushOn;
        }
    }
}
