package com.kakao.group.chat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.chat.model.ChatMember;
import com.kakao.group.chat.model.ChatRoom;
import com.kakao.group.chat.ui.panel.ChatRoomListView;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.cache.GroupMemberDao;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.adapter.FilterableListAdapter;
import com.kakao.group.ui.widget.GroupCoverImageView;
import com.kakao.loco.services.carriage.model.ChatLogType;
import com.kakao.loco.services.carriage.model.KnownChatLogType;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Chat room list. A direct chat shows the other member's name and picture plus the group name.
 * Other rooms show the group's name and icon.
 */
public class ChatRoomAdapter extends FilterableListAdapter implements
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private final ChatRoomListView.ChatRoomListListener listener;
	private Calendar today;
	/**
	 * Direct-chat members by chatId. Only members that were found are stored, so an unknown member
	 * is looked up again on every bind.
	 */
	private final Map<Long, ChatMember> roomInfoCache = new HashMap<Long, ChatMember>();

	@Override
	public final int getLayoutId(int groupPosition) {
		return R.layout.view_chat_room_item;
	}

	public class ChatRoomViewHolder {
		final View topMarginView;
		final TextView nameView;
		final TextView groupNameView;
		final TextView dateView;
		final GroupCoverImageView coverView;
		final TextView lastMsgView;
		final ImageView lastMsgIconView;
		final TextView unreadCountView;
		final TextView memberCountView;
		final ImageView pushDisabledView;
		final ImageView failedMsgView;

		public ChatRoomViewHolder(View view) {
			topMarginView = view.findViewById(R.id.v_top_extra_margin);
			coverView = (GroupCoverImageView) view.findViewById(R.id.iv_chat_room_cover);
			nameView = (TextView) view.findViewById(R.id.tv_chat_room_name);
			dateView = (TextView) view.findViewById(R.id.tv_chat_room_date);
			groupNameView = (TextView) view.findViewById(R.id.tv_group_name);
			lastMsgIconView = (ImageView) view.findViewById(R.id.iv_chat_room_last_msg);
			lastMsgView = (TextView) view.findViewById(R.id.tv_chat_room_last_msg);
			unreadCountView = (TextView) view.findViewById(R.id.tv_unread_count);
			memberCountView = (TextView) view.findViewById(R.id.tv_member_count);
			pushDisabledView = (ImageView) view.findViewById(R.id.iv_push_alert_disabled);
			failedMsgView = (ImageView) view.findViewById(R.id.iv_has_failed_msg);
		}
	}

	@Override
	public final Object createViewHolder(View view, Object model, int index) {
		return new ChatRoomViewHolder(view);
	}

	@Override
	protected final void bindViewHolder(int index, Object model, Object holderObject) {
		ChatRoom room = (ChatRoom) model;
		ChatRoomViewHolder holder = (ChatRoomViewHolder) holderObject;

		// Only the first row gets the extra top margin.
		if (index == 0) {
			holder.topMarginView.setVisibility(View.VISIBLE);
		} else {
			holder.topMarginView.setVisibility(View.GONE);
		}

        // This may be null, and then a group chat shows an empty name.
        final GroupModel chatGroup = GroupCache.getInstance().getGroup(room.groupId);
		if (room.isDirectChat()) {
            ChatMember memberObj = roomInfoCache.get(room.chatId);
			if (memberObj == null) {
				if (room.userIds != null) {
                    memberObj = GroupMemberDao.getChatMember(room.groupId, room.getUserId());
					if (memberObj != null) {
						roomInfoCache.put(room.chatId, memberObj);
					} else {
						memberObj = ChatMember.getUnknown();
					}
				} else {
					memberObj = ChatMember.getUnknown();
				}
			}
			holder.nameView.setText(memberObj.name);
			holder.nameView.requestLayout();
			holder.coverView.setDefaultImageResId(R.drawable.profile_default_chatlist);
			holder.coverView.setImageUrl(memberObj.profileUrl);
			holder.lastMsgView.setSingleLine(true);
			holder.lastMsgView.setMaxLines(1);

			if (chatGroup != null) {
				holder.groupNameView.setText(chatGroup.name);
				holder.groupNameView.setVisibility(View.VISIBLE);
			}
		} else {
			if (chatGroup != null) {
				holder.nameView.setText(chatGroup.name);
				holder.nameView.requestLayout();
				holder.coverView.setDefaultImageResId(0);
				holder.coverView.setImageUrl(chatGroup.iconThumbnailUrl);
			} else {
				holder.nameView.setText("");
			}
			holder.groupNameView.setVisibility(View.GONE);
			holder.lastMsgView.setSingleLine(false);
			holder.lastMsgView.setMaxLines(2);
		}

		holder.lastMsgIconView.setVisibility(View.GONE);
		String message = room.lastMessage;
		ChatLogType chatLogType = room.lastLogType;
		// A log type of 0 or less means the room has no log yet. Types that are not visible
		// outside show empty text.
		if (chatLogType.getIntValue() <= 0) {
			holder.lastMsgView.setText(R.string.label_for_not_existed_chat_log_on_chat_room);
		} else if (chatLogType.isVisibleOutside()) {
			if (chatLogType instanceof KnownChatLogType) {
				switch ((KnownChatLogType) chatLogType) {
					case Text:
						holder.lastMsgView.setText(message);
						break;
					case Sticker:
					case AnimatedSticker:
						holder.lastMsgView.setText(context.getString(R.string.label_for_sticker_in_chat_room_list) + " " + message);
						holder.lastMsgIconView.setVisibility(View.VISIBLE);
						holder.lastMsgIconView.setImageResource(R.drawable.icon_sticker_chat);
						break;
					case Photo:
						holder.lastMsgView.setText(R.string.label_for_photo_in_chat_room_list);
						holder.lastMsgIconView.setVisibility(View.VISIBLE);
						holder.lastMsgIconView.setImageResource(R.drawable.icon_photo_chat);
						break;
				}
			} else {
				holder.lastMsgView.setText(message);
			}
		} else {
			holder.lastMsgView.setText("");
		}

		// A time of 0 means no date. INVISIBLE keeps the space the date takes up.
		Calendar current = room.getLastSentAtOrNow();
		if (current.getTimeInMillis() == 0) {
			holder.dateView.setVisibility(View.INVISIBLE);
		} else {
			holder.dateView.setVisibility(View.VISIBLE);
			String dateString;
			// today is midnight, set in notifyDataSetChanged, which must run before any bind. Logs
			// after midnight show a short time, and older ones, or ones exactly at midnight, show
			// a medium date.
			if (today.compareTo(current) < 0) {
				DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
				dateString = df.format(current.getTime());
			} else {
				DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
				dateString = df.format(current.getTime());
			}
			holder.dateView.setText(dateString);
		}

		// The unread count wins. The failed icon shows only when there are no unread messages and
		// room.hidden is set.
		if (room.unreadCount != 0) {
			holder.unreadCountView.setVisibility(View.VISIBLE);
			holder.failedMsgView.setVisibility(View.GONE);
			holder.unreadCountView.setText(String.valueOf(room.unreadCount));
		} else {
			holder.unreadCountView.setVisibility(View.GONE);
            if (!room.hidden) {
				holder.failedMsgView.setVisibility(View.GONE);
			} else {
				holder.failedMsgView.setVisibility(View.VISIBLE);
			}
		}

        if (!room.isPushEnabled()) {
			holder.pushDisabledView.setVisibility(View.VISIBLE);
		} else {
			holder.pushDisabledView.setVisibility(View.GONE);
		}

        // Member count is hidden for direct chats and when it is 0.
        if (room.isDirectChat() || (room.memberCount == 0)) {
			holder.memberCountView.setVisibility(View.GONE);
		} else {
			holder.memberCountView.setVisibility(View.VISIBLE);
			holder.memberCountView.setText(context.getString(R.string.label_for_member_count_on_chatroom_list, room.memberCount));
		}

	}

	public ChatRoomAdapter(Context context, ChatRoomListView.ChatRoomListListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			ChatRoom item = (ChatRoom) getItem(position);
			listener.onLogClicked(item);
			AnalyticsManager.trackEvent(ResourceKeys.chatCategory, ResourceKeys.groupChatAction);
			switch (item.chatType) {
				case GroupChat:
					AnalyticsManager.trackEvent(ResourceKeys.chatCategory, ResourceKeys.groupChatAction);
					break;
				case DirectChat:
					AnalyticsManager.trackEvent(ResourceKeys.chatCategory, ResourceKeys.directChatAction);
					break;
				case MultiChat:
					AnalyticsManager.trackEvent(ResourceKeys.chatCategory, ResourceKeys.multiChatAction);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		listener.onLogLongClicked((ChatRoom) this.getItem(position));
		// Returning true consumes the long click, so onItemClick does not also run.
		return true;
	}

	@Override
	public void notifyDataSetChanged() {
		// Midnight is worked out again on each refresh, so rows bound after the day changes
		// compare against the new day.
		today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		super.notifyDataSetChanged();
	}

}
