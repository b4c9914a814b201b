/*
 * Holds back MSG pushes for chat rooms that the local database does not know yet. For such a push
 * it requests the room's info through the LOCO agent and rejects the push for now. Once the info
 * request succeeds, it dispatches the same push again through the carriage message processor on
 * the message executor. Other commands, and MSG pushes for known rooms, pass through unchanged.
 */
package com.kakao.group.chat.managers;

import android.text.TextUtils;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.PendingUiEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.loco.LocoExecutors;
import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.error.ResponseException;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.services.carriage.CarriageFilter;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.chat.ChatLogPushes;
import com.kakao.loco.services.carriage.chat.request.ChatInfo;
import com.kakao.loco.session.ResponseHandler;

import de.greenrobot.event.EventBus;

public class ChatMessageFilter implements CarriageFilter {

    @Override
    public final boolean accept(final int id, final CarriageCommand carriageCommand, final KeptMessage keptMessage) {
        boolean accepted = true;
        if (carriageCommand == CarriageCommand.MSG) {
            // If MSG command is pushed when there is no inner info for the chat ID
            //   => Request ChatInfo & Adjust MSG command
            final ChatLogPushes.ChatLogPushResponse response = (ChatLogPushes.ChatLogPushResponse) keptMessage;
            // Only an unknown room starts the lookup; for a known room accept returns true at
            // once.
            if (!ChatRoomDao.hasRoom(response.chatId)) {
                final LocoAgent agent = GlobalApplication.getInstance().appComponent.getLocoAgent();
                final ChatInfo.ChatInfoRequest request = new ChatInfo.ChatInfoRequest(response.chatId);
                agent.send(request, new ResponseHandler() {
                    @Override
                    public void onResponse(Packet packet, KeptMessage keptMessage) {
                        // The processor comes from the same agent that sent the request, so the
                        // replayed push reaches the listeners registered on that agent's
                        // processor.
                        final CarriageMsgProcessor processor = agent.carriageClient.msgProcessor;
                        LocoExecutors.getMsgExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The unread count is reset before the push is replayed, and both
                                // steps run on the message executor rather than on the thread that
                                // delivered the response.
                                ChatRoomDao.resetUnreadCount(response.chatId);
                                processor.dispatch(id, CarriageCommand.MSG, response);
                            }
                        });
                    }
                    @Override
                    public void onError(Throwable err) {
                        // Only retryable errors reach the UI, as a room invalidation that may sit
                        // behind an alert; other errors post nothing, and in either case the held
                        // push is not dispatched.
                        if (ResponseException.isRetryable(err)) {
                            UIEvent invalidateEvent = UIEvent.newEvent(UiEventType.CHAT_ROOM_INVALIDATE, response.chatId);
                            String message = ResponseException.getErrorMessage(err);
                            if (!TextUtils.isEmpty(message)) {
                                UIEvent uiEvent = UIEvent.newEvent(UiEventType.SHOW_SIMPLE_ALERT, new PendingUiEvent(message, invalidateEvent));
                                EventBus.getDefault().post(uiEvent);
                            } else {
                                EventBus.getDefault().post(invalidateEvent);
                            }
                        }
                    }
                });
                // Returning false stops the original delivery; handlers see this push again only
                // if the ChatInfo request succeeds.
                accepted = false;
            }
        }
        return accepted;
    }

}
