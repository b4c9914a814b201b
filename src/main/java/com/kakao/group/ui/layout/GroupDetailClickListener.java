/*
 * Handles a tap on a whole row in the friend-joined group list by passing the group captured when
 * the row was bound to onGroupClick. A new instance is made on every bind, so the group always
 * matches the row's current contents.
 */
package com.kakao.group.ui.layout;

import android.view.View;

import com.kakao.group.model.GroupModel;

class GroupDetailClickListener implements View.OnClickListener {
    final FriendJoinedGroupLayout.GroupListAdapter.GroupViewHolder holder;
    final FriendJoinedGroupLayout.GroupActionListener listener;
    final GroupModel group;

    GroupDetailClickListener(FriendJoinedGroupLayout.GroupListAdapter.GroupViewHolder holder, FriendJoinedGroupLayout.GroupActionListener listener, GroupModel group) {
        this.holder = holder;
        this.listener = listener;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        listener.onGroupClick(group);
    }
}
