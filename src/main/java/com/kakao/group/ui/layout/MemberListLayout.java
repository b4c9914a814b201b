/*
 * List screen for group members, with a styled text header above a member adapter. Pull-to-refresh
 * is turned off, and the retry action of the base list layout is forwarded to the public listener,
 * which must be set before a retry can happen.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.ui.adapter.GroupMemberAdapter;

public class MemberListLayout extends ListLayout {
  public GroupMemberAdapter adapter = new GroupMemberAdapter(rootView.getContext());
  public TextView headerView;
  public ActionListener listener;

  public MemberListLayout(Context context) {
    super(context, R.layout.layout_basic_list);
    headerView = new TextView(context);
    // Full width, with the height taken from a dimension resource.
    headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, rootView.getContext().getResources().getDimensionPixelSize(R.dimen.create_group_member_header_height)));
    headerView.setPadding(rootView.getContext().getResources().getDimensionPixelSize(R.dimen.create_group_member_header_left_padding), 0, 0, 0);
    headerView.setGravity(Gravity.CENTER_VERTICAL);
    headerView.setTextColor(rootView.getContext().getResources().getColor(R.color.text_menu_inactive));
    headerView.setTextAppearance(context, R.style.Sp12_R);
    headerView.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.bg_account));
    // The header is added before the adapter is set, the order older Android ListView versions
    // require for headers.
    listView.addHeaderView(headerView);
    listView.setAdapter(adapter);
  }

  @Override protected final void onRetry() {
    listener.onAction();
  }

  @Override protected final boolean isSwipeRefreshEnabled() { return false; }

  public interface ActionListener {
    void onAction();
  }
}
