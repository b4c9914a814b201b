/*
 * Wraps the settings screen's expandable list. The constructor finds the list, and bindData builds
 * a SettingListAdapter from group titles and per-group item lists and attaches it. The adapter
 * field stays null until bindData runs.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.widget.ExpandableListView;

import com.kakao.group.R;
import com.kakao.group.model.SettingItem;
import com.kakao.group.ui.adapter.SettingListAdapter;
import com.kakao.group.util.ExpandableListUtil;

import java.util.List;

public class SettingLayout extends BaseListLayout {

    public SettingListAdapter adapter;
    private ExpandableListView expandableListView;

    /**
     * Each call builds a new adapter and hands both it and the list view to
     * ExpandableListUtil.bind.
     */
    public final void bindData(List<String> groupList, List<List<SettingItem>> childList) {
        adapter = new SettingListAdapter(rootView.getContext(), groupList, childList);
        expandableListView.setAdapter(adapter);
        ExpandableListUtil.bind(expandableListView, adapter);
    }

    public SettingLayout(Context context) {
        super(context, R.layout.layout_setting, false);
        expandableListView = (ExpandableListView) findView(R.id.lv_list);
        expandableListView.setHeaderDividersEnabled(false);
    }

    /**
     * Can be set before or after bindData, since it goes on the list view and not on the adapter.
     */
    public final void setOnChildClickListener(ExpandableListView.OnChildClickListener listener) {
        this.expandableListView.setOnChildClickListener(listener);
    }
}
