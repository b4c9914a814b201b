/*
 * Notification center screen: a sticky-header list with pull-to-refresh and an empty view showing
 * an alarm icon. setNotifications rebuilds the adapter's per-group state. It buckets notifications
 * by group in the order each group first appears, adds at most four items per group to the visible
 * list, and records that count in loadedCounts. Tapping a notification logs an analytics event,
 * forwards its scheme URL to the listener, and marks it read locally.
 */
package com.kakao.group.ui.layout;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.NotiCenterModel;
import com.kakao.group.ui.adapter.NotiCenterAdapter;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NotificationListView extends BaseLayout {
  /**
   * Field initializers run right after super(parent), so findView can already resolve views from
   * the parent here.
   */
  public SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findView(R.id.vg_ptr);
  public NotificationListener listener;
  private StickyListHeadersListView listView;
  NotiCenterAdapter adapter;
  private View emptyView;

  public NotificationListView(Activity activity, View parent) {
    super(parent);
    refreshLayout.setColorSchemeResources(R.color.full_to_refresh_progress);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public final void onRefresh() {
        // The listener field must be set before the user pulls to refresh.
        NotificationListView.this.listener.onRefresh();
      }
    });
    listView = (StickyListHeadersListView) findView(R.id.lv_list);
    adapter = new NotiCenterAdapter(activity, new NotiCenterAdapter.OnNotiClickListener() {
      @Override
      public final void onNotiClick(NotiCenterAdapter.NotiItem item) {
        AnalyticsManager.trackEvent(ResourceKeys.notiCategory, ResourceKeys.notiClickEvent);
        listener.onNotificationClick(item.notification.schemeUrl);
        // The read flag is cleared only on the local model, after the URL is forwarded, and the
        // adapter is redrawn to show the change.
        item.notification.unread = false;
        adapter.notifyDataSetChanged();
      }
    });
    listView.setAdapter(adapter);
    listView.setClickable(true);
    emptyView = findView(R.id.listview_empty);
    ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(R.string.desc_for_empty_noti);
    ((ImageView) emptyView.findViewById(R.id.iv_empty)).setImageResource(R.drawable.icon_alarm);
    listView.setEmptyView(emptyView);
  }

  public final void setNotifications(List<NotiCenterModel> models) {
    // Stops the refresh spinner, because a new data set has arrived.
    refreshLayout.setRefreshing(false);
    NotiCenterAdapter adapter = this.adapter;
    adapter.clear();
    // Both per-group maps are cleared with the list, so groups from an earlier load do not
    // survive.
    adapter.itemsByGroup.clear();
    adapter.loadedCounts.clear();
    List groupIds = new ArrayList();
    for (NotiCenterModel model : models) {
      int groupId;
      // Recommended-group notifications all share bucket -1, whatever their own groupId is.
      if (model.getNotiType() == NotiCenterModel.NotiType.RECOMMEND_GROUP) {
        groupId = -1;
      } else {
        groupId = model.groupId;
      }
      // groupIds keeps the first-seen order of groups; contains compares boxed Integers by value.
      if (!groupIds.contains(groupId)) {
        groupIds.add(Integer.valueOf(groupId));
      }
      if (adapter.itemsByGroup.get(groupId) != null) {
        adapter.itemsByGroup.get(groupId).add(new NotiCenterAdapter.NotiItem(model, adapter.context));
      } else {
        List items = new ArrayList();
        adapter.itemsByGroup.put(groupId, items);
        items.add(new NotiCenterAdapter.NotiItem(model, adapter.context));
      }
    }
    for (Integer groupIdValue : (List<Integer>) groupIds) {
      int groupId = groupIdValue;
      List<NotiCenterAdapter.NotiItem> items = adapter.itemsByGroup.get(groupId);
      // For example, a group with 6 notifications gets loadedCount 4 and only its first 4 are
      // shown; a group with 2 shows both.
      int loadedCount = Math.min(items.size(), 4);
      adapter.loadedCounts.put(groupId, loadedCount);
      adapter.addAll(items.subList(0, loadedCount));
    }
    // The data set is invalidated after the bulk rebuild, and the empty view is set again so it
    // follows the new contents.
    adapter.notifyDataSetInvalidated();
    listView.setEmptyView(emptyView);
  }

  public interface NotificationListener {
    void onRefresh();

    void onNotificationClick(String schemeUrl);
  }
}
