/*
 * Keeps one chat room's stored chat logs in step with the server. Room entry responses and several
 * push commands feed the room's newest log id into handleLogId. That method marks the room read,
 * then either starts a sync or, if one is already running, sets a pending flag. A sync pages
 * through logs with LocoAgent requests and records a watermark after each response. After its
 * final page it waits out the rest of a 10-second window, then runs one pending sync or goes idle;
 * an error ends it at once. The loading and pending flags are shared by push handlers, response
 * callbacks and scheduled tasks.
 */
package com.kakao.group.chat.managers.watermark;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.chat.db.ChatLogDao;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.chat.db.ChatSendingLogDao;
import com.kakao.group.chat.sync.ChatLogRange;
import com.kakao.group.chat.sync.UnreadLogState;
import com.kakao.group.chat.managers.BaseChatLogManager;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.PendingUiEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.loco.LocoExecutors;
import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.error.ResponseException;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.services.carriage.CarriageMsgHandler;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.chat.base.ChatRoomLogPush;
import com.kakao.loco.services.carriage.chat.ChatJoinFeeds;
import com.kakao.loco.services.carriage.chat.ChatLogFeeds;
import com.kakao.loco.services.carriage.chat.ChatLogPushes;
import com.kakao.loco.services.carriage.chat.ChatRoomLogs;
import com.kakao.loco.services.carriage.chat.request.ChatLogPageMessages;
import com.kakao.loco.services.carriage.chat.request.ChatOnRoom;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.session.ResponseHandler;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatLogSyncManager extends BaseChatLogManager implements CarriageMsgHandler {
    private final LocoAgent locoAgent;
    private final CarriageMsgProcessor carriageMsgProcessor;
    /**
     * Scheduler used only to wait out the rest of the sync window before the pending flag is
     * checked.
     */
    private final ScheduledExecutorService scheduledExecutor = LocoExecutors.getScheduler();
    private final long chatId;
    /**
     * Minimum time in milliseconds from sending the final request of a sync to checking the
     * pending flag.
     */
    private final long timeoutMillis = 10000;
    /**
     * True from the start of a sync until it goes idle. The compare-and-set in handleLogId lets
     * only one sync per manager run at a time.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Set when a log id arrives during a running sync. loadPendingLogs consumes it to run exactly
     * one more sync, however many ids came in meanwhile.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * Constructs a ChatLogSyncManager instance for a given chat room id.
     *
     * @param chatId chat room id
     */
    public ChatLogSyncManager(long chatId) {
        // The agent comes from the application's component rather than injection. CHATONROOM is
        // subscribed here, before registerListeners, so room entry responses are handled as soon
        // as the manager exists.
        locoAgent = GlobalApplication.getInstance().appComponent.getLocoAgent();
        this.chatId = chatId;
        carriageMsgProcessor = locoAgent.carriageClient.msgProcessor;
        carriageMsgProcessor.addListener(CarriageCommand.CHATONROOM, this);
    }

    /**
     * Registers this manager for the chat log pushes of its room.
     */
    public final void registerListeners() {
        carriageMsgProcessor.addListener(CarriageCommand.MSG, this);
        carriageMsgProcessor.addListener(CarriageCommand.WELCOME, this);
        carriageMsgProcessor.addListener(CarriageCommand.DELMEM, this);
        carriageMsgProcessor.addListener(CarriageCommand.NEWMEM, this);
        carriageMsgProcessor.addListener(CarriageCommand.ADDMEM, this);
        carriageMsgProcessor.addListener(CarriageCommand.ADDMEMALL, this);
    }

    /**
     * Unregisters this manager from the chat log pushes of its room and handles a pending sync
     * if one is running.
     */
    public final void unregisterListeners() {
        carriageMsgProcessor.removeListener(CarriageCommand.MSG, this);
        carriageMsgProcessor.removeListener(CarriageCommand.WELCOME, this);
        carriageMsgProcessor.removeListener(CarriageCommand.DELMEM, this);
        carriageMsgProcessor.removeListener(CarriageCommand.NEWMEM, this);
        carriageMsgProcessor.removeListener(CarriageCommand.ADDMEM, this);
        carriageMsgProcessor.removeListener(CarriageCommand.ADDMEMALL, this);
        // A running sync's pending flag is settled right away instead of at the scheduled check. A
        // pending sync starts now; otherwise loading is cleared.
        if (loading.get()) {
            loadPendingLogs();
        }
    }

    @Override
    public final void reset() {
        carriageMsgProcessor.removeListener(CarriageCommand.CHATONROOM, this);
    }

    @Override
    public final void handle(int packetId, Packet packetType, KeptMessage keptMessage) {
        // All six commands end in handleLogId with the message's log id, and only when that log
        // carries this room's chat id. Messages for other chat ids are dropped.
        switch ((CarriageCommand) packetType) {
            case CHATONROOM: {
                final ChatOnRoom.ChatOnRoomResponse joinResp = (ChatOnRoom.ChatOnRoomResponse) keptMessage;
                if (joinResp.chatId == chatId) {
                    handleLogId(joinResp.lastLogId);
                }
                break;
            }
            case MSG: {
                final ChatLog chatLogPush = ((ChatLogPushes.ChatLogPushResponse) keptMessage).chatLog;
                if (chatLogPush != null && chatLogPush.chatId == chatId) {
                    handleLogId(chatLogPush.logId);
                }
                break;
            }
            case WELCOME: {
                final ChatRoomLogs.ChatRoomLogsResponse roomLogsResponse = (ChatRoomLogs.ChatRoomLogsResponse) keptMessage;
                final ChatLog lastChatLog = roomLogsResponse.getLastChatLog();
                if (lastChatLog != null && lastChatLog.chatId == chatId) {
                    handleLogId(lastChatLog.logId);
                }
                break;
            }
            case NEWMEM: {
                final ChatJoinFeeds.ChatJoinFeedResponse resp = (ChatJoinFeeds.ChatJoinFeedResponse) keptMessage;
                if (resp.chatLog != null && resp.chatLog.chatId == chatId) {
                    handleLogId(resp.chatLog.logId);
                }
                break;
            }
            case DELMEM: {
                final ChatLogFeeds.ChatLogFeedResponse resp = (ChatLogFeeds.ChatLogFeedResponse) keptMessage;
                if (resp.chatLog != null && resp.chatLog.chatId == chatId) {
                    handleLogId(resp.chatLog.logId);
                }
                break;
            }
            // ADDMEMALL shares the ADDMEM handling, and both are read as ChatRoomLogPush.
            case ADDMEMALL: // fall through this case.
            case ADDMEM: {
                final ChatRoomLogPush chatRoomLog = (ChatRoomLogPush) keptMessage;
                if (chatRoomLog.chatLog != null && chatRoomLog.chatLog.chatId == chatId) {
                    handleLogId(chatRoomLog.chatLog.logId);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stores the received logId for the room, then starts a sync or, if one is already running,
     * marks another one as pending.
     *
     * @param logId received chat log id
     */
    private void handleLogId(long logId) {
        // The room is marked read with every received id, whether or not a sync starts.
        ChatRoomDao.markRoomRead(chatId, logId);
        // Example: two pushes arrive together. The first flips loading from false to true and
        // sends a request. The second finds it true and only sets pending, so a single follow-up
        // sync runs after the first ends.
        if (loading.compareAndSet(false, true)) {
            requestChatLogs();
        } else {
            pending.set(true);
        }
    }

    private void requestChatLogs() {
        final UnreadLogState unreadState = ChatRoomDao.getUnreadLogState(chatId);
        // Without stored unread state there is nothing to request, so loading is cleared and no
        // packet is sent.
        if (unreadState == null) {
            setIdle();
        } else {
            requestLogs(chatId, unreadState.lastUpdateSeenId, unreadState.lastSeenLogId);
        }
    }

    /**
     * Requests a page of chat logs of the room and stores the result. Afterwards either the next
     * page is requested or, once the remaining timeout has passed, a pending sync is handled.
     *
     * @param roomId            chat room id
     * @param lastUpdateSeenId  watermark for a chat room, locally stored
     * @param lastSeenLogId     max logId the user had a look at
     */
    private void requestLogs(final long roomId,
                             final long lastUpdateSeenId,
                             final long lastSeenLogId) {
        final boolean initialRange;
        final long fromId;
        final ChatLogRange range = ChatLogDao.getLogRange(roomId, lastUpdateSeenId);
        // Say the local range after lastUpdateSeenId holds fewer logs than a full page. Then the
        // request starts from lastSeenLogId and counts as initial. Otherwise it starts from the
        // range's last log id, and another request always follows its response.
        if (range.count < ChatLogPageMessages.ChatLogPageRequest.MAX_COUNT_PER_PAGE) {
            initialRange = true;
            fromId = lastSeenLogId;
        } else {
            initialRange = false;
            fromId = range.lastLogId;
        }
        final long startTime = System.currentTimeMillis();
        final ChatLogPageMessages.ChatLogPageRequest chatLogRequest =
                new ChatLogPageMessages.ChatLogPageRequest(roomId, range.firstLogId, fromId, range.count);
        locoAgent.send(chatLogRequest, new ResponseHandler() {
            @Override
            public void onResponse(Packet packet, final KeptMessage keptMessage) {
                // maxLocalLogId stays at fromId when no logs are taken from the response, so the
                // watermark is then set to the request's starting id.
                long maxLocalLogId = fromId;
                final ChatLogPageMessages.ChatLogListResponse chatLogListResponse =
                        (ChatLogPageMessages.ChatLogListResponse) keptMessage;
                if (!chatLogListResponse.isOK) {
                    ChatLogSyncManager.addChatLogs(chatLogListResponse.chatLogs);
                    if (chatLogListResponse.chatLogs != null && chatLogListResponse.chatLogs.length != 0) {
                        // Local sending logs for the room are deleted once logs arrive, and the UI
                        // is notified only if at least one row was removed.
                        final int deleted = ChatSendingLogDao.deleteChatLogs(roomId);
                        if (deleted > 0) {
                            EventBus.getDefault().post(
                                    UIEvent.newEvent(UiEventType.CHAT_SENDING_MSG_CHANGED, chatLogListResponse.chatLogs[0].chatId));
                        }
                        // The logId of the array's last element, not the largest id found, becomes
                        // the new watermark.
                        maxLocalLogId = chatLogListResponse.chatLogs[chatLogListResponse.chatLogs.length - 1].logId;
                    }
                }
                // The watermark is written after every response, so the next requestLogs call and
                // later syncs start from it.
                ChatRoomDao.setLastUpdateSeenId(roomId, maxLocalLogId);
                if (chatLogListResponse.isOK && initialRange) {
                    final long elapsed = System.currentTimeMillis() - startTime;
                    // Example: if the round trip took 3,000 ms, the check waits 7,000 ms more. At
                    // 12,000 ms the delay is negative, so pending logs are loaded at once.
                    final long delay = timeoutMillis - elapsed;
                    final boolean noDelay = delay <= 0;
                    if (noDelay) {
                        loadPendingLogs();
                    } else {
                        scheduledExecutor.schedule(new Runnable() {
                            @Override
                            public void run() {
                                // The scheduler thread only hands the work on, so the pending
                                // check runs on the message executor.
                                LocoExecutors.getMsgExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadPendingLogs();
                                    }
                                });
                            }
                        }, delay, TimeUnit.MILLISECONDS);
                    }
                } else {
                    // The next page is requested with the new watermark while loading stays true,
                    // so pushes arriving during the loop only set pending.
                    requestLogs(roomId, maxLocalLogId, lastSeenLogId);
                }
            }

            @Override
            public void onError(final Throwable response) {
                // Only retryable errors reach the UI: the room is invalidated, behind a simple
                // alert when error text exists.
                if (ResponseException.isRetryable(response)) {
                    final UIEvent uiEvent = UIEvent.newEvent(UiEventType.CHAT_ROOM_INVALIDATE, chatLogRequest.chatId);
                    final String errorMsg = ResponseException.getErrorMessage(response);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        final UIEvent simpleAlert = UIEvent.newEvent(UiEventType.SHOW_SIMPLE_ALERT,
                                new PendingUiEvent(errorMsg, uiEvent));
                        EventBus.getDefault().post(simpleAlert);
                    } else {
                        EventBus.getDefault().post(uiEvent);
                    }
                }
                // Loading is cleared on every error, but pending keeps its value. An id that
                // arrived during this sync therefore causes an extra round after the next sync.
                setIdle();
            }
        });
    }

    private void setIdle() {
        loading.set(false);
    }

    private void loadPendingLogs() {
        // Does nothing once the manager is idle, so a late scheduled check has no effect.
        if (loading.get()) {
            // The compare-and-set clears pending while loading stays true, so no other caller can
            // start a parallel sync before the next one begins.
            if (pending.compareAndSet(true, false)) {
                requestChatLogs();
            } else {
                setIdle();
            }
        }
    }
}
