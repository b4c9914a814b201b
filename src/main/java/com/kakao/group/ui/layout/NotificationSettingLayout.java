/*
 * Builds a two-section expandable settings list, group activity and comments, each with three
 * radio choices. A tap is reported as the full pair of option codes plus a TaskType telling which
 * section changed. The activity section starts with a descriptive header item at child 0, so its
 * choices sit at children 1 to 3, while the comment choices sit at 0 to 2. The static readers
 * recover each section's current code from its checked radio items, so the unchanged section's
 * value can be sent alongside the new one.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.kakao.group.R;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.SettingItem;
import com.kakao.group.ui.adapter.SettingListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 개개의 그룹에 대한 알림 설정을 담당하는 뷰
 */
public class NotificationSettingLayout extends SettingLayout {
    public final List<SettingItem> groupOptions = new ArrayList<SettingItem>();
    public final List<SettingItem> commentOptions = new ArrayList<SettingItem>();
    private final OnNotificationOptionListener listener;

    public NotificationSettingLayout(Context context, OnNotificationOptionListener listener) {
        super(context);
        this.listener = listener;
        setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ExpandableListAdapter adapter = NotificationSettingLayout.this.adapter;
                adapter.getChild(groupPosition, childPosition);
                // Activity codes are 1 for all, 2 for related and 0 for off. Child 0 is the header
                // item and matches no case, so tapping it reports nothing.
                if (groupPosition == 0) {
                    // the comment option keeps its current value
                    int commentOption = getCommentNotificationType(adapter);
                    switch (childPosition) {
                        case 1:
                            listener.onNotificationOptionSelected(1, commentOption, TaskType.UPDATE_ACTIVITY_NOTIFICATION);
                            break;
                        case 2:
                            listener.onNotificationOptionSelected(2, commentOption, TaskType.UPDATE_ACTIVITY_NOTIFICATION);
                            break;
                        case 3:
                            listener.onNotificationOptionSelected(0, commentOption, TaskType.UPDATE_ACTIVITY_NOTIFICATION);
                            break;
                    }
                } else if (groupPosition == 1) {
                    // the group activity option keeps its current value
                    int groupOption = getGroupNotificationType(adapter);
                    // Comment codes are 1 for all, 2 for related and 99 for off.
                    switch (childPosition) {
                        case 0:
                            listener.onNotificationOptionSelected(groupOption, 1, TaskType.UPDATE_COMMENT_NOTIFICATION);
                            break;
                        case 1:
                            listener.onNotificationOptionSelected(groupOption, 2, TaskType.UPDATE_COMMENT_NOTIFICATION);
                            break;
                        case 2:
                            listener.onNotificationOptionSelected(groupOption, 99, TaskType.UPDATE_COMMENT_NOTIFICATION);
                            break;
                    }
                }
                // The tap is consumed, but this handler changes no item's checked state; it only
                // reports the chosen codes.
                return true;
            }
        });

        List<String> groupList = new ArrayList<String>();
        List<List<SettingItem>> notificationData = new ArrayList<List<SettingItem>>();

        SettingItem groupHeader = new SettingItem();
        groupHeader.setType(SettingListAdapter.SettingType.NO_TITLE);
        groupHeader.setSummary(context.getString(R.string.label_for_group_activity_notification_setting_description));
        groupOptions.add(groupHeader);

        SettingItem groupAllOption = new SettingItem();
        groupAllOption.setType(SettingListAdapter.SettingType.RADIO);
        groupAllOption.setName(context.getString(R.string.label_for_notification_activity_on));
        groupOptions.add(groupAllOption);

        SettingItem groupMineOption = new SettingItem();
        groupMineOption.setType(SettingListAdapter.SettingType.RADIO);
        groupMineOption.setName(context.getString(R.string.label_for_notification_activity_related_on));
        groupOptions.add(groupMineOption);

        SettingItem groupOffOption = new SettingItem();
        groupOffOption.setType(SettingListAdapter.SettingType.RADIO);
        groupOffOption.setName(context.getString(R.string.label_for_notification_activity_off));
        groupOptions.add(groupOffOption);

        // Section titles and child lists are added in the same order, so index 0 is activity and
        // index 1 is comments. Both the click handler and the static readers index into them this
        // way.
        groupList.add(context.getString(R.string.label_header_for_notification_activity));
        notificationData.add(groupOptions);

        SettingItem commentAllOption = new SettingItem();
        commentAllOption.setType(SettingListAdapter.SettingType.RADIO);
        commentAllOption.setName(context.getString(R.string.label_for_notification_comment_all_on));
        commentOptions.add(commentAllOption);

        SettingItem commentMineOption = new SettingItem();
        commentMineOption.setType(SettingListAdapter.SettingType.RADIO);
        commentMineOption.setName(context.getString(R.string.label_for_notification_comment_related_on));
        commentOptions.add(commentMineOption);

        SettingItem commentOffOption = new SettingItem();
        commentOffOption.setType(SettingListAdapter.SettingType.RADIO);
        commentOffOption.setName(context.getString(R.string.label_for_notification_turn_comment_off));
        commentOptions.add(commentOffOption);

        groupList.add(context.getString(R.string.label_header_for_notification_comment));
        notificationData.add(commentOptions);

        bindData(groupList, notificationData);
    }

    public static int getGroupNotificationType(ExpandableListAdapter adapter) {
        // Reads the activity section by checking children 1 and 2. If neither is checked, off (0)
        // is assumed; for example, with only child 3 checked the result is 0.
        if (((SettingItem) adapter.getChild(0, 1)).isChecked()) {
            return 1;
        } else if (((SettingItem) adapter.getChild(0, 2)).isChecked()) {
            return 2;
        } else {
            return 0;
        }
    }

    public static int getCommentNotificationType(ExpandableListAdapter adapter) {
        // Reads the comment section: child 1 checked gives 2 and child 2 checked gives 99.
        // Otherwise all (1) is assumed, which includes the case where child 0 is checked.
        if (((SettingItem) adapter.getChild(1, 1)).isChecked()) {
            return 2;
        } else if (((SettingItem) adapter.getChild(1, 2)).isChecked()) {
            return 99;
        } else {
            return 1;
        }
    }

    public interface OnNotificationOptionListener {
        /**
         * dirtyOption carries the TaskType of the section that changed, while the other code is
         * that section's current value.
         */
        void onNotificationOptionSelected(int groupOption, int commentOption, int dirtyOption);
    }
}
