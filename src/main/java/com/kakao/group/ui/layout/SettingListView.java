/*
 * Expandable settings list. setData builds a NotificationSettingListAdapter from the group titles
 * and per-group child items, attaches it, and binds list and adapter through ExpandableListUtil.
 * Child clicks are passed straight to the list.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.widget.ExpandableListView;

import com.kakao.group.R;
import com.kakao.group.model.SettingItem;
import com.kakao.group.ui.adapter.NotificationSettingListAdapter;
import com.kakao.group.util.ExpandableListUtil;

import java.util.List;

public class SettingListView extends BaseListLayout {

  /**
   * Stays null until setData runs, and each setData call replaces it.
   */
  public NotificationSettingListAdapter adapter;

  public SettingListView(Context context) {
    super(context, R.layout.layout_setting, false);
  }

  public final void setData(List<String> groupTitles, List<List<SettingItem>> childItems) {
    adapter = new NotificationSettingListAdapter(rootView.getContext(), groupTitles, childItems);
    listView.setAdapter(adapter);
    ExpandableListUtil.bind(listView, adapter);
  }

  public final void setOnChildClickListener(ExpandableListView.OnChildClickListener l) {
    listView.setOnChildClickListener(l);
  }

}
