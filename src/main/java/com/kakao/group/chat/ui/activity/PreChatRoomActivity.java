/*
 * Reuses ChatRoomActivity for a temporary direct chat, overriding the parts that need a server
 * room. createIntentFromIds resolves or creates the direct chat id locally. While preChat is true,
 * push settings and invalidation stay local and a promotion event swaps in the new id. After
 * promotion, every override defers to the parent.
 */
package com.kakao.group.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.kakao.group.annotation.Tagged;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.chat.db.ChatSendingLogDao;
import com.kakao.group.chat.managers.ChatRoomListManager;
import com.kakao.group.chat.model.ChatRoom;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.LongPairFirst;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.util.StringUtils;
import com.kakao.loco.services.carriage.chat.base.ChatRoomSource;

/**
 * chatId가 음수인 임시 채팅방 액티비티
 * CHAT_PROMOTE_PRE_CHAT 이벤트를 받으면 일반 채팅방으로 전환된다
 */
@Tagged("PreChatRoom")
public class PreChatRoomActivity extends ChatRoomActivity {

    /**
     * Starts true and is only ever cleared, by a matching promotion event.
     */
    private boolean preChat = true;

    public static Intent createIntent(Context context, long chatId) {
        return new Intent(context, PreChatRoomActivity.class)
                .putExtra("chatId", chatId);
    }

    /**
     * Checks directChatIdCache, then ChatRoomDao, then inserts a new local direct chat. Negative
     * ids found in the database are cached, and an inserted id is always cached. A result of 42
     * opens ChatRoomActivity, while -3 or 0 opens this activity.
     */
    public static Intent createIntentFromIds(final Context sourceContext, final int groupId, final int otherId) {
        Long chatId;

        final ChatRoomListManager chatRoomListManager =
                GlobalApplication.getInstance().appComponent.roomListManager();
        Pair<Integer, Integer> key = Pair.create(groupId, otherId);
        chatId = chatRoomListManager.directChatIdCache.get(key);
        if (chatId == null) {
            chatId = ChatRoomDao.findDirectChatId(groupId, otherId);
            if (chatId != null) {
                if (chatId < 0) {
                    chatRoomListManager.directChatIdCache.put(key, chatId);
                }
            } else {
                chatId = ChatRoomDao.insertDirectChat(groupId, otherId);
                chatRoomListManager.directChatIdCache.put(key, chatId);
            }
        }

        if (0 < chatId) {
            return ChatRoomActivity.newIntent(sourceContext, chatId, false);
        } else {
            return PreChatRoomActivity.createIntent(sourceContext, chatId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An unpromoted room closed with no sending logs is discarded: it is removed from the room
        // list manager and its (groupId, getUserId()) cache entry is dropped, so the next lookup
        // goes back to the database.
        if (isFinishing() && preChat && chatRoom != null && ChatSendingLogDao.countByChatId(this.chatId) <= 0) {

            ChatRoomListManager chatRoomListManager =
                    GlobalApplication.getInstance().appComponent.roomListManager();
            ChatRoom chatRoom = this.chatRoom;
            long chatId = chatRoom.chatId;
            GlobalApplication.getInstance().appComponent.roomListManager().removeChatRoom(chatId);
            Pair<Integer, Integer> key = Pair.create(chatRoom.groupId, chatRoom.getUserId());
            chatRoomListManager.directChatIdCache.remove(key);
        }
    }

    @Override
    public final boolean isPreChat() {
        return preChat;
    }

    @Override
    protected final ChatRoomSource createMemberProvider() {
        // Reads chatRoom on each call. Ids are parsed from its userIds string, and enabled mirrors
        // its push setting.
        return new ChatRoomSource() {
            @Override
            public final int getGroupId() {
                return chatRoom.groupId;
            }

            @Override
            public final int[] getIds() {
                return StringUtils.parseIntArray(chatRoom.userIds);
            }

            @Override
            public final boolean isEnabled() {
                return chatRoom.isPushEnabled();
            }
        };
    }

    @Override
    public final void updateChatRoomState(final boolean isPushOff) {
        // While pre-chat, the inverted flag is applied to the layout, if it has been built, and to
        // the local row.
        if (preChat) {
            boolean newState = !isPushOff;
            if (roomLayout != null) {
                roomLayout.setPushEnabled(newState);
            }
            ChatRoomDao.setPushAlert(chatId, newState);
        } else {
            super.updateChatRoomState(isPushOff);
        }
    }

    @Override
    public final void notifyInvalidate() {
        // While pre-chat, invalidation is posted as a CHAT_ROOM_INVALIDATE event carrying chatId.
        if (preChat) {
            UIEvent uiEvent = UIEvent.newEvent(UiEventType.CHAT_ROOM_INVALIDATE, Long.valueOf(chatId));
            de.greenrobot.event.EventBus.getDefault().post(uiEvent);
        } else {
            super.notifyInvalidate();
        }
    }

    @Override
    public void onEventMainThread(final UIEvent e) {
        if (!preChat) {
            super.onEventMainThread(e);
        } else {
            // Promotion applies only when result.first equals this chatId. chatId and preChat are
            // updated before the reloads so those calls see the new id. Promotion events for other
            // rooms stop here and are not passed to super.
            switch (e.uiEventName) {
                case CHAT_PROMOTE_PRE_CHAT: {
                    LongPairFirst result = (LongPairFirst) e.result;
                    if (chatId == result.first) {
                        chatId = result.second;
                        preChat = false;
                        loadChatRoom();
                        loadChatLogs();
                        connectChatRoom();
                    }
                    break;
                }

                default:
                    super.onEventMainThread(e);
                    break;
            }
        }
    }
}
