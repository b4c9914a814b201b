/*
 * Handles a tap on a row's join button by passing the group captured when the row was bound to
 * onJoin. A fresh instance is set on every bind, so it always reports the group shown in that row.
 */
package com.kakao.group.ui.layout;

import android.view.View;

import com.kakao.group.model.GroupModel;

class JoinClickListener implements View.OnClickListener {
    final FriendJoinedGroupLayout.GroupListAdapter.GroupViewHolder holder;
    final FriendJoinedGroupLayout.GroupActionListener listener;
    final GroupModel group;

    JoinClickListener(FriendJoinedGroupLayout.GroupListAdapter.GroupViewHolder holder, FriendJoinedGroupLayout.GroupActionListener listener, GroupModel group) {
        this.holder = holder;
        this.listener = listener;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        listener.onJoin(group);
    }
}
