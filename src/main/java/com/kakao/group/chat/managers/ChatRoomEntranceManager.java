/*
 * Tracks which chat room the user has open and tells the server when that changes. enterChatRoom
 * sends a ChatOnRoom request with the room's token and records the room id. When the agent reports
 * READY_TO_REQUEST, the current room is entered again with a forced request. Other managers, such
 * as the chat log transporter, use isCurrentRoom to decide what they report as read.
 */
package com.kakao.group.chat.managers;

import android.text.TextUtils;

import com.kakao.group.application.Resettable;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.PendingUiEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.util.LogHelper;
import com.kakao.loco.LocoExecutors;
import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.agent.LocoAgentEvent;
import com.kakao.loco.agent.LocoAgentMessage;
import com.kakao.loco.agent.LocoAgentMsgProcessor;
import com.kakao.loco.error.ResponseException;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.status.StatusCode;
import com.kakao.loco.services.carriage.chat.request.ChatOnRoom;
import com.kakao.loco.session.ResponseHandler;

import dagger.Lazy;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChatRoomEntranceManager implements Resettable, LocoAgentMessage {

    /**
     * 0 means no room is open; the field is volatile, so reads on other threads see the latest
     * room, while enterType is a plain field.
     */
    public volatile long currentRoomId = 0;
    public int enterType = 0;

    public final Lazy<LocoAgent> locoAgent;

    @Inject
    public ChatRoomEntranceManager(Lazy<LocoAgent> locoAgent,
                                   LocoAgentMsgProcessor locoAgentMsgProcessor) {
        this.locoAgent = locoAgent;
        locoAgentMsgProcessor.addListener(LocoAgentEvent.READY_TO_REQUEST, this);
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void handle(int id, Packet event, KeptMessage message) {
        // Other agent events are ignored.
        if (event == LocoAgentEvent.READY_TO_REQUEST) {
            // re-enter the current room once the agent can send requests again
            LocoExecutors.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main handler; nothing is sent when no room is open, and the
                    // token is read again from ChatRoomDao for the stored id.
                    if (currentRoomId != 0) {
                        long token = ChatRoomDao.getToken(currentRoomId);
                        enterChatRoom(currentRoomId, enterType, token, true);
                    }
                }
            });
        }
    }

    public final void enterChatRoom(final long chatId, int enterType, long token, boolean isForced) {
        // Zero is not rejected here, although isCurrentRoom never treats 0 as a current room.
        if (chatId < 0) {
            // 음수 채팅방 ID는 지원하지 않음.
            return;
        }

        // Entering the room that is already current is skipped unless isForced is set, as it is on
        // re-entry after the agent is ready again.
        if (!(this.currentRoomId == chatId) || isForced) {
            LogHelper.verbose(LogHelper.Tag.LOCO, "ChatRoom Enter(S): " + chatId + " / " + enterType);
            this.enterType = enterType;
            final ChatOnRoom.ChatOnRoomRequest chatOnRoom = new ChatOnRoom.ChatOnRoomRequest(chatId, token);
            locoAgent.get().send(chatOnRoom, new ResponseHandler() {
                @Override
                public void onResponse(Packet packet, KeptMessage keptMessage) {
                }
                @Override
                public void onError(Throwable err) {
                    if (ResponseException.isRetryable(err)) {
                        UIEvent invalidateEvent = UIEvent.newEvent(UiEventType.CHAT_ROOM_INVALIDATE, chatOnRoom.chatId);
                        String message = ResponseException.getErrorMessage(err);
                        if (!TextUtils.isEmpty(message)) {
                            UIEvent uiEvent = UIEvent.newEvent(UiEventType.SHOW_SIMPLE_ALERT, new PendingUiEvent(message, invalidateEvent));
                            EventBus.getDefault().post(uiEvent);
                        } else {
                            EventBus.getDefault().post(invalidateEvent);
                        }
                    } else if (ResponseException.hasStatus(err, StatusCode.FriendIsNotGroupMember)) {
                        EventBus.getDefault().post(UIEvent.newEvent(
                                UiEventType.CHAT_ROOM_ALERT_FRIENDS_NOT_GROUP_MEMBER,
                                chatOnRoom.chatId));
                    } else if (ResponseException.hasStatus(err, StatusCode.UpgradeRequired)) {
                        EventBus.getDefault().post(UIEvent.newEvent(
                                UiEventType.CHAT_ROOM_APP_UPDATE_REQUIRED, chatOnRoom.chatId));
                    } else {
                        ChatRoomDao.clearUnreadCount(chatId);
                    }
                }
            });
            // The id is recorded right after the request is queued, before any reply, so
            // isCurrentRoom is already true for this room even if the request later fails.
            this.currentRoomId = chatId;
        } else {
            LogHelper.verbose(LogHelper.Tag.LOCO, "ChatRoom Enter(F): " + chatId + " / " + enterType);
        }
    }

    public final boolean isCurrentRoom(long chatId) {
        // Both ids must be positive; with currentRoomId 0 every call returns false, and with 42
        // only chatId 42 returns true.
        return chatId > 0 && this.currentRoomId > 0 && chatId == this.currentRoomId;
    }
}
