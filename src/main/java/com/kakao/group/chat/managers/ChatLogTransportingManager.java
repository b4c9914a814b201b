/*
 * Moves chat logs between the LOCO carriage connection and local storage, in both directions.
 * Incoming MSG, WELCOME and membership pushes arrive through handle, which stores their logs with
 * the inherited addChatLog and addChatLogs. It may also raise a system notification, and for MSG
 * and WELCOME it sends an acknowledgement back on the same packet id. Outgoing messages are built
 * by createChatLog or sendPhotoLog and passed to sendAsync, which runs on the chat log executor
 * and reports success or failure through EventBus events keyed by chat id. ChatRoomEntranceManager
 * decides whether a chat is the room currently open, so acknowledgements reflect the room the user
 * has open.
 */
package com.kakao.group.chat.managers;

import android.text.TextUtils;

import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.chat.db.ChatSendingLogDao;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.LongPairSecond;
import com.kakao.group.io.event.data.PendingUiEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ChatAlertMessageModel;
import com.kakao.group.push.gcm.PushManager;
import com.kakao.loco.LocoExecutors;
import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.error.ResponseException;
import com.kakao.loco.id.LongIdGenerator;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.status.StatusCode;
import com.kakao.loco.services.carriage.CarriageMsgHandler;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.chat.base.ChatMessageBase;
import com.kakao.loco.services.carriage.chat.base.ChatRoomLogPush;
import com.kakao.loco.services.carriage.chat.base.ChatRoomSource;
import com.kakao.loco.services.carriage.chat.ChatJoinFeeds;
import com.kakao.loco.services.carriage.chat.ChatLogFeeds;
import com.kakao.loco.services.carriage.chat.ChatLogPushes;
import com.kakao.loco.services.carriage.chat.ChatRoomLogs;
import com.kakao.loco.services.carriage.chat.request.ChatPacketMessages;
import com.kakao.loco.services.carriage.chat.request.ChatWrite;
import com.kakao.loco.services.carriage.chat.request.Join;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.ChatType;
import com.kakao.loco.services.carriage.model.JsonConvertible;
import com.kakao.loco.services.carriage.model.KnownChatLogType;
import com.kakao.loco.services.carriage.model.MediaAttachment;
import com.kakao.loco.session.ResponseHandler;

import dagger.Lazy;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.ArrayUtils;

@Singleton
public class ChatLogTransportingManager extends BaseChatLogManager implements CarriageMsgHandler {

    /**
     * Resolved lazily with get() at each use rather than in the constructor.
     */
    private final Lazy<LocoAgent> locoAgent;
    private final ChatRoomEntranceManager roomEntranceManager;

    /**
     * Shared executor from LocoExecutors; every sendAsync job runs here, including its sending-log
     * insert, instead of on the caller's thread.
     */
    private final ExecutorService executor = LocoExecutors.getChatLogExecutor();

    @Inject
    public ChatLogTransportingManager(Lazy<LocoAgent> locoAgent,
                                      CarriageMsgProcessor carriageMsgProcessor,
                                      ChatRoomEntranceManager roomEntranceManager) {
        this.locoAgent = locoAgent;
        this.roomEntranceManager = roomEntranceManager;

        // Registers this instance for the seven commands handled in handle; any other command that
        // reaches handle falls into the default branch and is ignored.
        carriageMsgProcessor.addListener(CarriageCommand.MSG, this);
        carriageMsgProcessor.addListener(CarriageCommand.WELCOME, this);
        carriageMsgProcessor.addListener(CarriageCommand.NEWMEM, this);
        carriageMsgProcessor.addListener(CarriageCommand.DELMEM, this);
        carriageMsgProcessor.addListener(CarriageCommand.JOIN, this);
        carriageMsgProcessor.addListener(CarriageCommand.ADDMEM, this);
        carriageMsgProcessor.addListener(CarriageCommand.ADDMEMALL, this);
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void handle(final int id, final Packet packet, final KeptMessage keptMessage) {
        // The packet is cast to CarriageCommand, and each case casts keptMessage to the concrete
        // type for that command; a mismatched pairing would throw ClassCastException.
        switch ((CarriageCommand)packet) {
            case MSG: {
                ChatLogPushes.ChatLogPushResponse chatLogPushResponse = (ChatLogPushes.ChatLogPushResponse)keptMessage;
                boolean write = false;

                // write becomes true only when addChatLog returns a positive count; hint logs skip
                // storage, so write stays false for them.
                if (!chatLogPushResponse.isHint()) {
                    write = addChatLog(chatLogPushResponse.chatLog) > 0;
                    // 실제 사용자 로그는 chat log 테이블에 쌓음.
                    // 힌트 로그는 그냥 바로 UI로 전달.
                } else {
                    EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_LOG_RECEIVED, chatLogPushResponse.chatLog));
                }

                // A notification needs an author different from getAccountType() and either a
                // stored log or a non-GCM delivery; for example a GCM hint log never notifies,
                // while a socket hint log from another author does.
                if (chatLogPushResponse.chatLog.authorId != AccountManager.getInstance().getAccountType() &&
                        (write || !chatLogPushResponse.isFromGCM())) {
                    ChatAlertMessageModel frameModel = ChatAlertMessageModel.create(chatLogPushResponse);
                    PushManager.getInstance().notifyChatMessage(frameModel);
                }
                // Only pushes that did not come through GCM are acknowledged; the NotiReadRequest
                // says whether the push's chat is the room currently open and reuses the incoming
                // packet id.
                if (!chatLogPushResponse.isFromGCM()) {
                    boolean isCurrent = roomEntranceManager.isCurrentRoom(chatLogPushResponse.chatId);
                    locoAgent.get().sendRaw(id, CarriageCommand.MSG, new ChatLogPushes.NotiReadRequest(isCurrent));
                }
                break;
            }
            case WELCOME: {
                ChatRoomLogs.ChatRoomLogsResponse chatRoomLogsResponse = (ChatRoomLogs.ChatRoomLogsResponse)keptMessage;
                // inserted counts the logs actually stored, so logs that were already stored yield
                // 0 and suppress the notification below.
                int inserted = addChatLogs(chatRoomLogsResponse.chatLogs);

                // For direct chats the whole batch is also posted to the UI, whether or not
                // anything was inserted.
                if (chatRoomLogsResponse.chatRoom.type == ChatType.DirectChat) {
                    EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_LOGS_RECEIVED, chatRoomLogsResponse.chatLogs));
                }

                if ((!ArrayUtils.isEmpty(chatRoomLogsResponse.chatLogs)) &&
                        inserted > 0) {
                    // Only the last log visible outside the room decides the notification; a null
                    // result, or that log's author matching getAccountType(), means no
                    // notification.
                    ChatLog lastLog = chatRoomLogsResponse.getLastChatLogWhichCanVisibleAtChatRoomOutside();
                    if (lastLog != null) {
                        if (lastLog.authorId != AccountManager.getInstance().getAccountType()) {
                            ChatAlertMessageModel frameModel = ChatAlertMessageModel.create(chatRoomLogsResponse);
                            PushManager.getInstance().notifyChatMessage(frameModel);
                        }
                    }
                }
                boolean isCurrent = roomEntranceManager.isCurrentRoom(chatRoomLogsResponse.chatId);
                // WELCOME is acknowledged every time, even when nothing was inserted, again with
                // the incoming id.
                locoAgent.get().sendRaw(id, CarriageCommand.WELCOME, new ChatRoomLogs.ChatRoomLogsRequest(isCurrent));
                break;
            }
            // Membership and join commands only store their single log; no notification, UI event
            // or acknowledgement is sent here.
            case NEWMEM: {
                ChatJoinFeeds.ChatJoinFeedResponse join = (ChatJoinFeeds.ChatJoinFeedResponse)keptMessage;
                addChatLog(join.chatLog);
                break;
            }
            case DELMEM: {
                ChatLogFeeds.ChatLogFeedResponse leave = (ChatLogFeeds.ChatLogFeedResponse)keptMessage;
                addChatLog(leave.chatLog);
                break;
            }
            case JOIN: {
                Join.JoinResponse response = (Join.JoinResponse) keptMessage;
                addChatLog(response.chatLog);
                break;
            }
            case ADDMEM:
            case ADDMEMALL: {
                ChatRoomLogPush logPush = (ChatRoomLogPush) keptMessage;
                addChatLog(logPush.chatLog);
                break;
            }
            default:
                break;
        }
    }

    /**
     * saveToChatSendingLog decides whether the message is written to the sending log before it is
     * sent; createChatLog passes true and sendPhotoLog passes false.
     */
    public final void sendAsync(final ChatMessageBase chatMessageBase, final boolean saveToChatSendingLog) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The insert comes before the send in the same executor job, so the pending entry
                // already exists when a response or error handler later reads, removes or marks
                // it.
                if (saveToChatSendingLog) {
                    ChatSendingLogDao.insert(chatMessageBase);
                }

                locoAgent.get().send(chatMessageBase, new ResponseHandler() {
                    @Override
                    public final void onResponse(final Packet packet, final KeptMessage keptMessage) {
                        // Two response shapes are handled; any other KeptMessage type is ignored
                        // and no UI event is posted.
                        if (keptMessage instanceof ChatPacketMessages.ChatLogPacket) {
                            final ChatPacketMessages.ChatLogPacket latestPacket = (ChatPacketMessages.ChatLogPacket) keptMessage;
                            // The success event carries the log returned by saveOrGetLog for the
                            // original message, not the raw packet.
                            ChatLog chatLog = ChatSendingLogDao.saveOrGetLog(chatMessageBase, latestPacket);
                            // A success clears any earlier failure flag on the room.
                            ChatRoomDao.clearFailedFlag(latestPacket.chatId);
                            EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_LOG_SEND_SUCCEED, chatLog));
                            EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED, latestPacket.chatId));
                            return;
                        } else if (keptMessage instanceof ChatWrite.ChatWriteResponse) {
                            ChatWrite.ChatWriteResponse latestPacket = (ChatWrite.ChatWriteResponse) keptMessage;
                            long chatId = latestPacket.chatId;

                            ChatRoomDao.clearFailedFlag(chatId);
                            // The sending-log entries for the returned logs are removed before the
                            // UI is told.
                            ChatSendingLogDao.removeLogs(latestPacket.chatLogs);

                            // The array length picks the events: with 1 log only a send success is
                            // posted; with 2, the first log is posted as received and then the
                            // second as a send success; any other length posts only the room-list
                            // change.
                            if (latestPacket.chatLogs.length == 1) {
                                // write 응답만 왔을 때
                                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_LOG_SEND_SUCCEED, latestPacket.chatLogs[0]));
                            } else if (latestPacket.chatLogs.length == 2) {
                                // welcome, write 응답을 동시에 받았을 때
                                UIEvent recvEvent = UIEvent.newEvent(UiEventType.CHAT_LOG_RECEIVED, latestPacket.chatLogs[0]);
                                EventBus.getDefault().post(recvEvent);
                                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_LOG_SEND_SUCCEED, latestPacket.chatLogs[1]));
                            }

                            EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED, chatId));
                        }
                    }

                    @Override
                    public final void onError(final Throwable t) {
                        // A retryable error leaves the sending log and the room flag untouched and
                        // only asks the UI to invalidate the room, behind an alert when the error
                        // carries a non-empty message.
                        if (ResponseException.isRetryable(t)) {
                            UIEvent invalidateEvent = UIEvent.newEvent(UiEventType.CHAT_ROOM_INVALIDATE, chatMessageBase.getChatId());
                            String message = ResponseException.getErrorMessage(t);
                            if (!TextUtils.isEmpty(message)) {
                                UIEvent uiEvent = UIEvent.newEvent(UiEventType.SHOW_SIMPLE_ALERT, new PendingUiEvent(message, invalidateEvent));
                                EventBus.getDefault().post(uiEvent);
                            } else {
                                EventBus.getDefault().post(invalidateEvent);
                            }
                        } else {
                            // A non-retryable error is final: the membership alert is posted first
                            // if it applies, then the entry for this chat id and msgId is marked
                            // failed and the room is flagged.
                            if (ResponseException.hasStatus(t, StatusCode.FriendIsNotGroupMember)) {
                                EventBus.getDefault().post(UIEvent.newEvent(
                                        UiEventType.CHAT_ROOM_ALERT_FRIENDS_NOT_GROUP_MEMBER,
                                        chatMessageBase.getChatId()));
                            }

                            ChatSendingLogDao.markFailed(chatMessageBase.getChatId(), chatMessageBase.msgId);
                            ChatRoomDao.setFailedFlag(chatMessageBase.getChatId());

                            // The fail event carries the (chatId, msgId) pair, so the UI can find
                            // the exact pending message.
                            EventBus.getDefault().post(UIEvent.newEvent(
                                    UiEventType.CHAT_LOG_SEND_FAIL,
                                    new LongPairSecond(chatMessageBase.getChatId(), chatMessageBase.msgId)));

                            EventBus.getDefault().post(UIEvent.newEvent(
                                    UiEventType.CHAT_ROOM_LIST_DATA_CHANGED,
                                    chatMessageBase.getChatId()));
                        }
                    }
                });
            }
        });
    }

    public final ChatMessageBase createChatLog(final long chatId, final ChatRoomSource chatRoomSource, final KnownChatLogType type, final String message, final JsonConvertible jsonConvertible) {
        // A fresh msgId comes from LongIdGenerator; a null jsonConvertible gives a null attachment
        // string instead of a call to toJson.
        final ChatMessageBase chatMessageBase = ChatMessageBase.make(chatId, chatRoomSource, LongIdGenerator.next(), type, message, jsonConvertible == null ? null : jsonConvertible.toJson());
        // Returns as soon as the send is queued, before it completes, so the caller gets the
        // message with its generated msgId at once.
        sendAsync(chatMessageBase, true);
        return chatMessageBase;
    }

    public final void sendPhotoLog(long chatId, ChatRoomSource chatRoomSource, long msgId, MediaAttachment mediaAttachment) {
        // The caller supplies msgId, and the photo message is sent without a sending-log insert.
        ChatMessageBase chatMessageBase = ChatMessageBase.make(chatId, chatRoomSource, msgId,
                KnownChatLogType.Photo,
                null,
                mediaAttachment.toJson());
        sendAsync(chatMessageBase, false);
    }

}
