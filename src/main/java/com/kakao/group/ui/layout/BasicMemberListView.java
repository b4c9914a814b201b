/*
 * Shows a plain member list with no swipe refresh and no empty view, where tapping a member's
 * profile opens a profile popup. The constructor builds one click listener and hands it to the
 * adapter. That listener reads the user id tag from the clicked view, looks the member up in the
 * cached members of this group, and posts a popup event on the default EventBus. Retries from the
 * list are forwarded to the caller's ReloadListener.
 */
package com.kakao.group.ui.layout;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.io.cache.GroupMemberDao;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.ui.adapter.PaymentMemberAdapter;

public class BasicMemberListView extends ListLayout {
  public PaymentMemberAdapter adapter;

  private int groupId;
  private ReloadListener listener;

  public BasicMemberListView(Activity activity, int groupId, ReloadListener reloadListener) {
    super(activity, R.layout.layout_basic_list);
    this.groupId = groupId;
    View.OnClickListener profileClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Object tag = v.getTag(R.id.user_id);
        // The click does nothing unless the tag is an Integer and a cached member exists for it.
        if (tag != null && tag instanceof Integer) {
          int userId = (Integer) tag;
          // This uses the constructor's groupId parameter captured by the anonymous class, not the
          // field.
          GroupMemberModel model = GroupMemberDao.getGroupMember(groupId, (long) userId);
          if (model != null) {
            EventBus.getDefault().post(UIEvent.newProfilePopupEvent(model));
          }
        }
      }
    };
    adapter = new PaymentMemberAdapter(activity, profileClickListener);
    listView.setSelector(R.drawable.rect_trans);
    listView.setDividerHeight(0);
    setListAdapter(adapter);
    this.listener = reloadListener;
  }

  @Override
  public final boolean hasFooter() {
    return false;
  }

  @Override
  public final boolean shouldShowEmptyView() {
    return false;
  }

  @Override
  protected final boolean isSwipeRefreshEnabled() {
    return false;
  }

  @Override
  protected final void onRetry() {
    // A null listener makes retry a no-op.
    if (listener != null) {
      listener.onReload();
    }
  }

  public interface ReloadListener {
    void onReload();
  }
}
