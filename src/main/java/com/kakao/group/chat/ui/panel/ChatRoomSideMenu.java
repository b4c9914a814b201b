/*
 * Drives a chat room's side panel, which has a header with group name, cover, chat type and push
 * toggle, plus a list of member ids. bindChatRoom fills the header from GroupCache. It builds the
 * member list on a background task: the own id first, then ids found through GroupMemberDao, then
 * leftover ids from the room's userIds string. Taps go to one SideMenuListener shared by the panel
 * and its MemberAdapter. The push display changes only through setPushEnabled, whose last value is
 * kept and reported when the toggle is tapped.
 */
package com.kakao.group.chat.ui.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.chat.members.ChatMemberCache;
import com.kakao.group.chat.model.ChatMember;
import com.kakao.group.chat.model.ChatRoom;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.cache.GroupMemberDao;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.adapter.FilterableListAdapter;
import com.kakao.group.ui.layout.BaseLayout;
import com.kakao.group.ui.widget.GroupCoverImageView;
import com.kakao.group.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ChatRoomSideMenu extends BaseLayout implements View.OnClickListener {

    /**
     * Shown only for group chats whose group is not unlimit-member; see bindChatRoom.
     */
    private final View addMemberButton;
    private final GroupCoverImageView coverImage;

    final private TextView groupNameText;
    final private TextView chatTypeText;
    final private TextView pushToggleText;
    final private ImageView pushToggleIcon;

    private final SideMenuListener listener;
    public final MemberAdapter memberAdapter;
    /**
     * Last value passed to setPushEnabled; onClick reports it unchanged and never flips it.
     */
    private boolean pushEnabled;

    /**
     * chatId is the room's chat id, the key of the member adapter's profile lookups. The header group comes from
     * chatRoom.groupId in bindChatRoom.
     */
    public ChatRoomSideMenu(Context context, long chatId, SideMenuListener listener) {
        super(context, R.layout.layout_chat_room_side_menu);

        this.listener = listener;

        final ListView memberList = (ListView) findView(R.id.lv_chat_member);
        memberAdapter = new MemberAdapter(context, chatId, listener);
        memberList.setAdapter(memberAdapter);
        // The adapter is also the item click listener, so a row tap resolves to the user id at
        // that position.
        memberList.setOnItemClickListener(memberAdapter);

        coverImage = (GroupCoverImageView) findView(R.id.iv_group_cover);
        groupNameText = (TextView) findView(R.id.tv_group_name);
        chatTypeText = (TextView) findView(R.id.tv_chat_type);
        pushToggleText = (TextView) findView(R.id.tv_push_toggle);
        pushToggleIcon = (ImageView) findView(R.id.iv_push_toggle);
        addMemberButton = findView(R.id.btn_add_chat_member);

        // All four click targets route to onClick in this class, which branches on the view id.
        findView(R.id.vg_push_toggle).setOnClickListener(this);
        findView(R.id.vg_goto_group).setOnClickListener(this);
        findView(R.id.vg_bottom).setOnClickListener(this);
        addMemberButton.setOnClickListener(this);
    }

    /**
     * A null chatRoom leaves the panel as it was. Push state, header and add button are set at
     * once. The member list is refilled right away when userIds is empty, or else when the
     * background task finishes.
     */
    public final void bindChatRoom(final ChatRoom chatRoom) {
        if (chatRoom != null) {
            setPushEnabled(chatRoom.isPushEnabled());

            boolean unlimitMember = false;
            final int groupId = chatRoom.groupId;

            GroupModel group = null;
            // groupId serves the cache lookup and the DAO query. If it is 0 or less, or the group
            // is not cached, name and cover keep whatever was bound before.
            if (groupId > 0) {
                group = GroupCache.getInstance().getGroup(groupId);

                if (group != null) {
                    groupNameText.setText(group.name);
                    coverImage.setImageUrl(group.getAppropriateIconUrl());
                    unlimitMember = group.isUnlimitMember();
                }
            }

            // unlimitMember stays false when the group is not cached, so a group chat then still
            // shows the add button. For example, a cached group with isUnlimitMember() true hides
            // it, and a direct chat hides it too.
            if (chatRoom.isGroupChat() && !unlimitMember) {
                addMemberButton.setVisibility(View.VISIBLE);
            } else {
                addMemberButton.setVisibility(View.GONE);
            }

            // Only isDirectChat picks the label; every other room gets the group-chat wording.
            if (chatRoom.isDirectChat()) {
                chatTypeText.setText(R.string.label_for_direct_chat_on_sidebar);
            } else {
                chatTypeText.setText(R.string.label_for_group_chat_on_sidebar);
            }

            final String userIds = chatRoom.userIds;
            // With no ids, the list is cleared and given only the getAccountType() value through
            // insert, and no DAO query runs.
            if (TextUtils.isEmpty(userIds)) {
                memberAdapter.clear();
                memberAdapter.insert(-1, AccountManager.getInstance().getAccountType());
            } else {
                // commons-lang3 split drops empty tokens, so "5,,7" yields two ids; the array is
                // captured for the task.
                final String[] userIdArray = org.apache.commons.lang3.StringUtils.split(userIds, ',');
                // call() runs off the UI thread and does the DAO read. onSuccess receives its list
                // and replaces the adapter content. If call throws, for example when parseInt
                // meets a non-numeric id, onSuccess is skipped and the previous list stays.
                new roboguice.util.SafeAsyncTask() {
                    @Override
                    protected final void onSuccess(Object data) throws Exception {
                        @SuppressWarnings("unchecked")
                        final List<Integer> members = (List<Integer>) data;
                        memberAdapter.clear();
                        memberAdapter.addAll(members);
                    }

                    @Override
                    public Object call() throws Exception {
                        final List<Integer> result = new ArrayList<>();
                        // The getAccountType() value is used as the own user id and always heads
                        // the list.
                        final int myUserId = AccountManager.getInstance().getAccountType();

                        // 본인이 최상단
                        result.add(myUserId);

                        // db에 등록된 멤버 생성
                        final List<Integer> members = GroupMemberDao.getSortedUserIdsIn(groupId, userIds);
                        // Ids known to the DAO for this group and id string follow, in the order
                        // it returns them.
                        result.addAll(members);

                        // Only the counts are compared, so when they match the raw ids are not
                        // checked. Example: userIds "5,7,9", own id 3, DAO returns [9,5]. The
                        // counts 3 and 2 differ, so the set becomes {5,7,9}. Removing 9 and 5
                        // leaves {7}, and the result is [3,9,5,7].
                        if (userIdArray.length != members.size()) {
                            // db에 없는 멤버는 id만 추가
                            final Set<Integer> unregistered = new TreeSet<>();
                            for (String ownerId : userIdArray) {
                                final int memberId = Integer.parseInt(ownerId);
                                // Ids of zero or less are never added.
                                if (memberId > 0) {
                                    unregistered.add(memberId);
                                }
                            }

                            unregistered.removeAll(members);
                            result.addAll(unregistered);
                        }

                        return result;
                    }
                }.start();
            }
        }
    }

    //push 관련
    public final void setPushEnabled(boolean isEnabled) {
        // Stored so that a later toggle tap reports the state currently shown.
        pushEnabled = isEnabled;
        if (isEnabled) {
            pushToggleText.setText(R.string.label_for_chat_room_push_enabled);
            pushToggleIcon.setImageResource(R.drawable.btn_chat_sound_on);
            pushToggleText.setTextColor(rootView.getContext().getResources().getColor(R.color.chat_room_push_enabled));
        } else {
            pushToggleText.setText(R.string.label_for_chat_room_push_disabled);
            pushToggleIcon.setImageResource(R.drawable.btn_chat_sound_off);
            pushToggleText.setTextColor(rootView.getContext().getResources().getColor(R.color.chat_room_push_disabled));
        }
    }

    //click
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_bottom:
                listener.onBottomClicked();
                break;
            case R.id.vg_goto_group://그룹으로 이동
                listener.onGotoGroupClicked();
                AnalyticsManager.trackEvent(ResourceKeys.chatRoomKey, ResourceKeys.gotoGroupKey);
                break;
            case R.id.vg_push_toggle: //push toggle button
                // push toggle request
                listener.onPushToggled(pushEnabled);
                AnalyticsManager.trackEvent(ResourceKeys.chatRoomKey, ResourceKeys.pushToggleKey);
                break;
            case R.id.btn_add_chat_member://member add
                listener.onAddMemberClicked();
                break;
        }
    }

    /**
     * onMemberClicked gets a user id from the list, and onPushToggled gets the state currently
     * shown rather than its opposite.
     */
    public interface SideMenuListener {
        void onBottomClicked();
        void onGotoGroupClicked();
        void onMemberClicked(int userId);
        void onAddMemberClicked();
        void onPushToggled(boolean toEnable);
    }

    /**
     * Items are Integer user ids. Profiles are read from ChatMemberCache under the room's chat id
     * given at construction.
     */
    public static class MemberAdapter extends FilterableListAdapter implements AdapterView.OnItemClickListener {
        private final SideMenuListener listener;
        /**
         * Passed with each user id to ChatMemberCache when a row binds.
         */
        private final long chatId;

        public MemberAdapter(final Context context, long chatId, final SideMenuListener listener) {
            super(context);
            this.chatId = chatId;
            this.listener = listener;
        }

        @Override
        public final int getLayoutId(int position) {
            return R.layout.view_chat_room_side_member_list_item;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items are Integer ids, unboxed to int for the listener.
            Integer target = (Integer) getItem(position);
            listener.onMemberClicked(target);
            AnalyticsManager.trackEvent(ResourceKeys.chatRoomKey, ResourceKeys.memberClickKey);
        }

        @Override
        public final Object createViewHolder(View view, Object itemData, int itemPosition) {
            return new MemberViewHolder(view);
        }

        @Override
        protected final void bindViewHolder(int position, Object itemData, Object viewHolder) {
            Integer member = (Integer) itemData;
            MemberViewHolder holder = (MemberViewHolder) viewHolder;

            // The profile is fetched on every bind, so a cache change shows the next time the row
            // binds.
            ChatMember profile = ChatMemberCache.getInstance().getMember(chatId, member);

            ImageLoader.loadProfile(profile.profileUrl, holder.profileImage);
            holder.nameText.setText(profile.name);
            // host is checked first, so a member flagged both ways gets the master icon. Every
            // branch sets visibility because rows are reused.
            if (profile.host) {
                holder.masterIcon.setVisibility(View.VISIBLE);
                holder.masterIcon.setImageResource(R.drawable.icon_master);
            } else if (profile.subOps) {
                holder.masterIcon.setVisibility(View.VISIBLE);
                holder.masterIcon.setImageResource(R.drawable.icon_master_second);
            } else {
                holder.masterIcon.setVisibility(View.GONE);
            }
        }

        public static class MemberViewHolder {
            final ImageView profileImage;
            final TextView nameText;
            final ImageView masterIcon;

            public MemberViewHolder(View baseView) {
                profileImage = (ImageView) baseView.findViewById(R.id.iv_profile);
                nameText = (TextView) baseView.findViewById(R.id.tv_member_name);
                masterIcon = (ImageView) baseView.findViewById(R.id.iv_icon_master);
            }
        }
    }
}
