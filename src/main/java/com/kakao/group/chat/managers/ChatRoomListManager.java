/*
 * Keeps the local chat-room tables in step with carriage server responses and pushes, and tells
 * the UI through the default greenrobot EventBus. The constructor subscribes this instance to a
 * fixed set of carriage commands, and handle dispatches each one to writes on ChatRoomDao,
 * ChatLogDao and ChatSendingLogDao. Most handle branches then post CHAT_ROOM_LIST_DATA_CHANGED,
 * CHAT_ROOM_LEFT or CHAT_PROMOTE_PRE_CHAT after the database is written. Direct chats saved under
 * a temporary id are promoted when the server reports the real room: findDirectChatId finds the
 * temporary id, updateChatLogMark rewrites it, and a promotion event carries both ids. The
 * instance also receives UI events on the main thread, including CHAT_ROOM_INVALIDATE, which the
 * MSG error path can emit. Two concurrent maps cache group lookups and temporary direct-chat ids
 * across these threads.
 */
package com.kakao.group.chat.managers;

import android.text.TextUtils;
import android.util.Pair;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.application.Resettable;
import com.kakao.group.chat.db.ChatLogDao;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.chat.db.ChatSendingLogDao;
import com.kakao.group.chat.sync.LastLogIdRecord;
import com.kakao.group.chat.managers.carriage.CarriageChatHandler;
import com.kakao.group.chat.managers.carriage.GroupInfoHandler;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.LongPairFirst;
import com.kakao.group.io.event.data.PendingUiEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.util.StringUtils;
import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.error.ResponseException;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.prefs.LocoPreferences;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.services.carriage.CarriageMsgHandler;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.chat.base.ChatListResponse;
import com.kakao.loco.services.carriage.chat.base.ChatRoomLogPush;
import com.kakao.loco.services.carriage.chat.ChatJoinFeeds;
import com.kakao.loco.services.carriage.chat.ChatLogFeeds;
import com.kakao.loco.services.carriage.chat.ChatLogPushes;
import com.kakao.loco.services.carriage.chat.ChatRoomListTokens;
import com.kakao.loco.services.carriage.chat.ChatRoomLogs;
import com.kakao.loco.services.carriage.chat.WatermarkMessages;
import com.kakao.loco.services.carriage.chat.request.ChatInfo;
import com.kakao.loco.services.carriage.chat.request.ChatLogMessages;
import com.kakao.loco.services.carriage.chat.request.ChatLogPageMessages;
import com.kakao.loco.services.carriage.chat.request.ChatOnRoom;
import com.kakao.loco.services.carriage.chat.request.ChatWrite;
import com.kakao.loco.services.carriage.chat.request.InitList;
import com.kakao.loco.services.carriage.chat.request.Join;
import com.kakao.loco.services.carriage.model.CarriageUser;
import com.kakao.loco.services.carriage.model.ChatFeed;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.ChatRoom;
import com.kakao.loco.services.carriage.model.ChatRoomInfo;
import com.kakao.loco.services.carriage.model.ChatRoomSummary;
import com.kakao.loco.services.carriage.model.ChatType;
import com.kakao.loco.session.ResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance per injection component, so the listener and EventBus registrations made in the
 * constructor happen once for that component.
 */
@Singleton
public class ChatRoomListManager implements Resettable, CarriageMsgHandler {

    /**
     * chatId to group id, filled by getCachedGroupId.
     */
    public final Map<Long, Integer> chatIdCache = new ConcurrentHashMap<Long, Integer>();
    /**
     * Maps (groupId, other user id) to a temporary direct-chat id; within this class entries are
     * only read and removed, by findDirectChatId, so each cached id is handed out once.
     */
    public final Map<Pair<Integer, Integer>, Long> directChatIdCache = new ConcurrentHashMap<Pair<Integer, Integer>, Long>();

    /**
     * Built with this manager as its second argument; this class only keeps the reference.
     */
    private final CarriageChatHandler chatRoomHandler;
    private final GroupInfoHandler groupInfoHandler;
    /**
     * Resolved lazily, so the LocoAgent is first obtained when a MSG push is not consumed and a
     * ChatInfo request must be sent.
     */
    private final dagger.Lazy<LocoAgent> locoAgent;

    /**
     * Creates the two carriage handlers, subscribes this instance to seventeen carriage commands
     * and registers it on the EventBus; every command added here also needs a case in handle,
     * since the switch has no default.
     */
    @Inject
    public ChatRoomListManager(dagger.Lazy<LocoAgent> locoAgent, CarriageMsgProcessor carriageMsgProcessor) {
        this.locoAgent = locoAgent;
        groupInfoHandler = new GroupInfoHandler(carriageMsgProcessor);
        chatRoomHandler = new CarriageChatHandler(carriageMsgProcessor, this);
        carriageMsgProcessor.addListener(CarriageCommand.LOGINLIST, this);
        carriageMsgProcessor.addListener(CarriageCommand.LCHATLIST, this);
        carriageMsgProcessor.addListener(CarriageCommand.INITLIST, this);
        carriageMsgProcessor.addListener(CarriageCommand.SYNCMSG, this);
        carriageMsgProcessor.addListener(CarriageCommand.MCHATLOGS, this);
        carriageMsgProcessor.addListener(CarriageCommand.CHATONROOM, this);
        carriageMsgProcessor.addListener(CarriageCommand.DECUNREAD, this);
        carriageMsgProcessor.addListener(CarriageCommand.MSG, this);
        carriageMsgProcessor.addListener(CarriageCommand.DELMEM, this);
        carriageMsgProcessor.addListener(CarriageCommand.NEWMEM, this);
        carriageMsgProcessor.addListener(CarriageCommand.WELCOME, this);
        carriageMsgProcessor.addListener(CarriageCommand.LEFT, this);
        carriageMsgProcessor.addListener(CarriageCommand.CWRITE, this);
        carriageMsgProcessor.addListener(CarriageCommand.CHATINFO, this);
        carriageMsgProcessor.addListener(CarriageCommand.JOIN, this);
        carriageMsgProcessor.addListener(CarriageCommand.ADDMEM, this);
        carriageMsgProcessor.addListener(CarriageCommand.ADDMEMALL, this);
        // Registration lets greenrobot EventBus deliver CHAT_ROOM_INVALIDATE and CHAT_ROOM_LEAVED
        // to onEventMainThread.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    /**
     * Runs once per subscribed command; the packet is cast to CarriageCommand and each case casts
     * the message to the response type of that command, so a mismatched registration ends in a
     * ClassCastException.
     */
    @Override
    public final void handle(int packetId, Packet packet, KeptMessage message) {
        switch ((CarriageCommand) packet) {
            case LOGINLIST:
            // Full and partial room lists share one path: promote temporary direct chats, apply
            // blocked groups, delete rooms, upsert summaries, then notify.
            case LCHATLIST: {
                final ChatListResponse chatListResponse = (ChatListResponse) message;

                List<LongPairFirst> promotionList;
                // ArrayUtils.isEmpty is true for null as well as for a zero-length array, so both
                // give an empty promotion list.
                if (org.apache.commons.lang3.ArrayUtils.isEmpty(chatListResponse.chatDatas)) {
                    promotionList = Collections.emptyList();
                } else {
                    promotionList = new ArrayList<LongPairFirst>();
                    for (ChatRoomSummary room : chatListResponse.chatDatas) {
                        Long chatId = null;
                        // Only direct chats can have a temporary id; findDirectChatId gives null
                        // when the other user id is not positive.
                        if (room.type == ChatType.DirectChat) {
                            chatId = findDirectChatId(room.groupId, room.getUserIdWhoIsNotMe());
                        }

                        if (chatId != null) {
                            // The id is rewritten before upsertSummaries runs, so the row already
                            // carries the real id. Example: temporary id -5 cached for group 7 and
                            // user 42, summary chatId 1001, gives updateChatLogMark(-5, 1001) and
                            // the pair (-5, 1001).
                            updateChatLogMark(chatId, room.chatId);
                            promotionList.add(new LongPairFirst(chatId, room.chatId));
                        }
                    }
                }


                // Changes to blocked groups alone (blockedGroupsChanged > 0) are enough to refresh
                // the room list, even if no room row changed.
                final int blockedGroupsChanged = LocoPreferences.getInstance().setBlockedGroupIds(chatListResponse.blockedGroupIds);
                // removeChatRooms returns 0 without touching the database when delChatIds is null
                // or empty; its count covers room rows only.
                int affectRow = removeChatRooms(chatListResponse.delChatIds);
                affectRow += ChatRoomDao.upsertSummaries(chatListResponse.chatDatas);

                // Promotion events go out after the upsert, so a subscriber sees the room under
                // its real id in the database.
                for (LongPairFirst p : promotionList) {
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_PROMOTE_PRE_CHAT, p));
                }

                // outside notification
                if (affectRow + blockedGroupsChanged > 0) {
                    // No room id is attached, so the change applies to the whole list.
                    UIEvent newEvent = UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED);
                    de.greenrobot.event.EventBus.getDefault().post(newEvent);
                }
                break;
            }

            // Initial room details are upserted in bulk; the UI is told only when at least one row
            // changed.
            case INITLIST: {
                InitList.InitListResponse res = (InitList.InitListResponse) message;
                long affectRow = ChatRoomDao.upsertInfos(res.chatInfos);
                if (0 < affectRow) {
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED));
                }
                break;
            }

            // visibleLog is the newest log fit for the room-list preview, and lastLog is the
            // newest log of any kind; the preview and lastLogId are updated separately.
            case SYNCMSG: {
                ChatLogPageMessages.ChatLogListResponse logListResponse = (ChatLogPageMessages.ChatLogListResponse) message;
                ChatLog visibleLog = logListResponse.getLastChatLogWhichCanVisibleAtChatRoomOutside();
                ChatLog lastLog = logListResponse.getLastChatLog();
                if (visibleLog != null) {
                    long roomId = visibleLog.chatId;
                    long affectRow = ChatRoomDao.updateLastChatLog(roomId, visibleLog);
                    if (0 < affectRow) {
                        de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED, roomId));
                    }

                    // Compared by reference, so lastLogId is written separately only when the two
                    // getters return different objects; the preview row write has already set the
                    // visible log.
                    if (lastLog != visibleLog) {
                        ChatRoomDao.updateLastLogId(lastLog.chatId, lastLog.logId);
                    }
                } else if (lastLog != null) {
                    ChatRoomDao.updateLastLogId(lastLog.chatId, lastLog.logId);
                }

                break;
            }

            // Fetched logs are reduced to one last-log record per run of the same room before the
            // rooms are updated.
            case MCHATLOGS: {
                ChatLogMessages.ChatLogsResponse logsResponse = (ChatLogMessages.ChatLogsResponse) message;
                ChatLog[] logs = logsResponse.chatLogs;
                if (logs != null && logs.length != 0) {
                    List<LastLogIdRecord> chatLogWatermarks = ChatRoomListManager.toChatLogWatermarks(logs);
                    if (!chatLogWatermarks.isEmpty()) {
                        ChatRoomDao.updateRooms(chatLogWatermarks);
                    }
                }
                break;
            }

            // The room's on-room data is saved; the event names the room and is posted only when a
            // row changed.
            case CHATONROOM: {
                ChatOnRoom.ChatOnRoomResponse chatOnRoomResponse = (ChatOnRoom.ChatOnRoomResponse) message;
                long affectRow = ChatRoomDao.saveChatInfo(chatOnRoomResponse);
                if (0 < affectRow) {
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED, chatOnRoomResponse.chatId));
                }
                break;
            }

            // Only watermarks whose userId equals AccountManager's getAccountType() value recount
            // the unread total; other users' watermarks are ignored.
            case DECUNREAD: {
                WatermarkMessages.WatermarkUpdate update = (WatermarkMessages.WatermarkUpdate) message;
                if (update.userId == AccountManager.getInstance().getAccountType()) {
                    ChatRoomDao.recountUnreadCount(update.chatId, update.watermark);
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED, update.chatId));
                }
                break;
            }

            // A push counts as consumed when the local room could take it; unconsumed pushes
            // trigger a ChatInfo fetch.
            case MSG: {
                final ChatLogPushes.ChatLogPushResponse response = (ChatLogPushes.ChatLogPushResponse) message;
                boolean consumed = false;
                // GCM pushes only replace an older last log and count as consumed whenever the
                // room exists, even if nothing changed; socket pushes count only when a row was
                // updated.
                if (response.isFromGCM()) {
                    int affectedRow = ChatRoomDao.updateLastChatLogIfOlder(response.chatId, response.chatLog);
                    consumed = affectedRow > 0 || ChatRoomDao.hasRoom(response.chatId);
                } else {
                    long affectedRow = ChatRoomDao.updateLastChatLog(response.chatId, response.chatLog);
                    consumed = affectedRow > 0;
                }

                if (!consumed) {
                    // Fetch full chat room information and update lastChatLog
                    locoAgent.get().send(new ChatInfo.ChatInfoRequest(response.chatId), new ResponseHandler() {
                        @Override
                        public void onResponse(Packet requestData, KeptMessage message) {
                            ChatRoomInfo fetchedRoom = ((ChatInfo.ChatInfoResponse) message).chatInfo;
                            ChatRoomDao.updateLastChatLog(response.chatId, response.chatLog);
                            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED, fetchedRoom.chatId));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Non-retryable errors end here with no event; retryable ones lead to
                            // CHAT_ROOM_INVALIDATE, which onEventMainThread turns into deleting
                            // the room.
                            if (!ResponseException.isRetryable(e)) {
                                return;
                            }
                            UIEvent uiEvent = UIEvent.newEvent(UiEventType.CHAT_ROOM_INVALIDATE, response.chatId);
                            String message = ResponseException.getErrorMessage(e);
                            // With a server message, the invalidate event is wrapped in a
                            // PendingUiEvent and carried inside a SHOW_SIMPLE_ALERT instead of
                            // being posted directly.
                            if (!TextUtils.isEmpty(message)) {
                                PendingUiEvent pendingUiEvent = new PendingUiEvent(message, uiEvent);
                                UIEvent simpleAlert = UIEvent.newEvent(UiEventType.SHOW_SIMPLE_ALERT, pendingUiEvent);
                                de.greenrobot.event.EventBus.getDefault().post(simpleAlert);
                            } else {
                                de.greenrobot.event.EventBus.getDefault().post(uiEvent);
                            }
                        }
                    });
                } else if (response.chatLog.authorId == AccountManager.getInstance().getAccountType()) {
                    ChatRoomDao.resetUnreadCount(response.chatId);
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED, response.chatId));
                } else if (!GlobalApplication.getInstance().appComponent.roomEntranceManager().isCurrentRoom(response.chatId)) {
                    if (response.isFromGCM()) {
                        ChatRoomDao.increaseUnreadCountIfUnseen(response.chatId, response.chatLog.logId);
                    } else {
                        ChatRoomDao.increaseUnreadCount(response.chatId);
                    }
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED, response.chatId));
                }
                break;
            }

            // Same promotion path as the room list, for a single room: rewrite the temporary id,
            // upsert the info, post the promotion, then post a list change for the real chat id.
            case CHATINFO: {
                ChatInfo.ChatInfoResponse infoResponse = (ChatInfo.ChatInfoResponse) message;
                final ChatRoomInfo chatRoomInfo = infoResponse.chatInfo;

                Long chatId = null;
                if (chatRoomInfo.type == ChatType.DirectChat) {
                    chatId = findDirectChatId(chatRoomInfo.groupId, chatRoomInfo.getUserIdWhoIsNotMe());
                }

                if (chatId != null) {
                    updateChatLogMark(chatId, chatRoomInfo.chatId);
                }

                ChatRoomDao.upsertInfo(chatRoomInfo);
                if (chatId != null) {
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_PROMOTE_PRE_CHAT, new LongPairFirst(chatId, chatRoomInfo.chatId)));
                }
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED, chatRoomInfo.chatId));
                break;
            }

            // A write response may create the room, so it gets the same promotion path before the
            // room is added with an unread increment of 0.
            case CWRITE: {
                ChatWrite.ChatWriteResponse writeResponse = (ChatWrite.ChatWriteResponse) message;
                final ChatRoom chatRoom = writeResponse.chatRoom;

                Long chatId = findDirectChatIdForRoom(chatRoom);
                if (chatId != null) {
                    updateChatLogMark(chatId, chatRoom.chatId);
                }
                ChatRoomDao.addUnreadCount(chatRoom, 0);

                // A memberToken of 0 leaves the stored token unchanged.
                if (writeResponse.memberToken != 0) {
                    ChatRoomDao.updateToken(chatRoom.chatId, writeResponse.memberToken);
                }
                if (chatId != null) {
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_PROMOTE_PRE_CHAT, new LongPairFirst(chatId, chatRoom.chatId)));
                }
                // A previewable log updates the full preview; otherwise only lastLogId is
                // advanced, and only when the response holds any log.
                ChatLog visibleLog = writeResponse.getLastChatLogWhichCanVisibleAtChatRoomOutside();
                if (visibleLog != null) {
                    ChatRoomDao.updateLastChatLog(writeResponse.chatId, visibleLog);
                } else if (writeResponse.hasChatLog()) {
                    visibleLog = writeResponse.getLastChatLog();
                    ChatRoomDao.updateLastLogId(visibleLog.chatId, visibleLog.logId);
                }

                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED, writeResponse.chatId));
                break;
            }
            // A welcome adds 1 unread only when the previewable log was written by someone other
            // than getAccountType(); for example, a preview by another user gives
            // addUnreadCount(room, 1), while one's own log or no preview gives 0.
            case WELCOME: {
                ChatRoomLogs.ChatRoomLogsResponse resp = (ChatRoomLogs.ChatRoomLogsResponse) message;
                final ChatRoom chatRoom = resp.chatRoom;

                Long chatId = findDirectChatIdForRoom(chatRoom);
                if (chatId != null) {
                    updateChatLogMark(chatId, chatRoom.chatId);
                }

                boolean consumeUnreadCount = false;
                ChatLog visibleLog = resp.getLastChatLogWhichCanVisibleAtChatRoomOutside();
                if (visibleLog != null) {
                    consumeUnreadCount = visibleLog.authorId != AccountManager.getInstance().getAccountType();
                }

                ChatRoomDao.addUnreadCount(resp.chatRoom, consumeUnreadCount ? 1 : 0);
                if (chatId != null) {
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_PROMOTE_PRE_CHAT, new LongPairFirst(chatId, chatRoom.chatId)));
                }
                if (visibleLog != null) {
                    ChatRoomDao.updateLastChatLog(resp.chatId, visibleLog);
                } else if (resp.hasChatLog()) {
                    visibleLog = resp.getLastChatLog();
                    ChatRoomDao.updateLastLogId(visibleLog.chatId, visibleLog.logId);
                }

                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED, resp.chatId));
                break;
            }

            // New members are added only to a room already stored, tagged with the log id; the
            // list event is posted even when the room or the member list is missing.
            case NEWMEM: {
                ChatJoinFeeds.ChatJoinFeedResponse newMemberResponse = (ChatJoinFeeds.ChatJoinFeedResponse) message;

                final ChatLog chatLog = newMemberResponse.chatLog;
                long chatId = chatLog.chatId;

                ChatFeed newMemberFeed = newMemberResponse.getFeed();
                if (newMemberFeed != null && !org.apache.commons.lang3.ArrayUtils.isEmpty(newMemberFeed.members)) {
                    final com.kakao.group.chat.model.ChatRoom chatRoom = ChatRoomDao.findRoom(chatId);
                    if (chatRoom != null) {
                        chatRoom.lastLogId = chatLog.logId;
                        chatRoom.addUsers(newMemberFeed.members, chatLog.logId);
                        ChatRoomDao.updateRoom(chatRoom);
                    }
                }

                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED, chatId));
                break;
            }

            // A positive chatId leaves one room; otherwise a positive groupId leaves every stored
            // room of that group; when both are 0 or less, nothing happens.
            case LEFT: {
                ChatRoomListTokens.ChatRoomListTokenResponse res = (ChatRoomListTokens.ChatRoomListTokenResponse) message;
                long chatId = res.chatId;
                if (0 < chatId) {
                    // CHAT_ROOM_LEFT is posted only for rows actually deleted, but logs and
                    // sending logs are deleted regardless.
                    int affectRow = ChatRoomDao.deleteRoom(chatId);
                    if (0 < affectRow) {
                        de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LEFT, chatId));
                    }
                    ChatLogDao.deleteByRoomId(chatId);
                    ChatSendingLogDao.deleteByChatId(chatId);
                } else {
                    int groupId = res.groupId;
                    if (groupId > 0) {
                        final List<Long> roomsIdsToLeave = ChatRoomDao.getRoomIdsByGroup(groupId);
                        for (long id : roomsIdsToLeave) {
                            int affectedRow = ChatRoomDao.deleteRoom(id);
                            if (0 < affectedRow) {
                                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LEFT, id));
                            }
                        }
                        ChatLogDao.deleteByGroupId(groupId);
                        ChatSendingLogDao.deleteByGroupId(groupId);
                    }
                }
                break;
            }

            // userIds and readTimes are parallel lists, so the departing member is removed at the
            // same index from both. Example: users [3, 7, 9], read times [10, 20, 30], member 7
            // gives index 1, then [3, 9], [10, 30] and one less memberCount.
            case DELMEM: {
                ChatLogFeeds.ChatLogFeedResponse delMemResponse = (ChatLogFeeds.ChatLogFeedResponse) message;

                final ChatLog chatLog = delMemResponse.chatLog;
                long chatId = chatLog.chatId;

                ChatFeed delMemFeed = delMemResponse.getFeed();
                if (delMemFeed != null && delMemFeed.member != null) {
                    final com.kakao.group.chat.model.ChatRoom chatRoom = ChatRoomDao.findRoom(chatId);
                    if (chatRoom != null) {
                        // lastLogId is saved even when either list is empty or the member is not
                        // found.
                        chatRoom.lastLogId = chatLog.logId;

                        final CarriageUser member = delMemFeed.member;
                        if (member != null) {
                            final int[] userIdArray = StringUtils.parseIntArray(chatRoom.userIds);
                            if (userIdArray.length != 0) {
                                final long[] readTimesArray = StringUtils.parseLongArray(chatRoom.readTimes);
                                if (readTimesArray.length != 0) {
                                    String userIds = chatRoom.userIds;
                                    String readTimes = chatRoom.readTimes;

                                    int userIndex = org.apache.commons.lang3.ArrayUtils.indexOf(userIdArray, member.userId);
                                    // A member not in userIds leaves both strings and memberCount
                                    // unchanged; the two lists must keep equal lengths for the
                                    // index to match.
                                    if (userIndex >= 0) {
                                        final int[] newUserIdArray = org.apache.commons.lang3.ArrayUtils.remove(userIdArray, userIndex);
                                        final long[] newReadTimesArray = org.apache.commons.lang3.ArrayUtils.remove(readTimesArray, userIndex);
                                        userIds = StringUtils.joinInts(newUserIdArray);
                                        readTimes = StringUtils.joinLongs(newReadTimesArray);
                                        --chatRoom.memberCount;
                                    }

                                    chatRoom.userIds = userIds;
                                    chatRoom.readTimes = readTimes;
                                }
                            }
                        }
                        ChatRoomDao.updateRoom(chatRoom);
                    }
                }

                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED, chatId));
                break;
            }

            // Joining stores the room with an unread increment of 0 and advances lastLogId only
            // when the response holds a log.
            case JOIN: {
                Join.JoinResponse joinResponse = (Join.JoinResponse) message;
                ChatRoomDao.addUnreadCount(joinResponse.chatRoom, 0);
                if (joinResponse.hasChatLog()) {
                    ChatLog chatLog = joinResponse.getLastChatLog();
                    ChatRoomDao.updateLastLogId(chatLog.chatId, chatLog.logId);
                }
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED, joinResponse.chatId));
                break;
            }

            // A push with a room stores it directly; without one, the last log and its feed add
            // members to a stored room as NEWMEM does.
            case ADDMEM:
            case ADDMEMALL: {
                ChatRoomLogPush push = (ChatRoomLogPush) message;

                long chatId = 0;
                if (push.chatRoom != null) {
                    ChatRoomDao.addUnreadCount(push.chatRoom, 0);
                    chatId = push.chatRoom.chatId;
                } else if (push.hasChatLog()) {
                    ChatLog chatLog = push.getLastChatLog();
                    chatId = chatLog.chatId;

                    ChatFeed feed = push.getFeed();
                    if (feed != null && !org.apache.commons.lang3.ArrayUtils.isEmpty(feed.members)) {
                        final com.kakao.group.chat.model.ChatRoom chatRoom = ChatRoomDao.findRoom(chatId);
                        if (chatRoom != null) {
                            chatRoom.lastLogId = chatLog.logId;
                            chatRoom.addUsers(feed.members, chatLog.logId);
                            ChatRoomDao.updateRoom(chatRoom);
                        }
                    }
                }

                // chatId stays 0 when the push holds neither a room nor a log, and then no event
                // is posted.
                if (0 < chatId) {
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED, chatId));
                }
                break;
            }
        }
    }

    /**
     * Leaves chatIdCache and directChatIdCache untouched.
     */
    @Override
    public final void reset() {
    }

    /**
     * Returns the group id or -1. Example: chatId 55, not cached, database gives 3, so 3 is cached
     * and returned; a null from the database returns -1 and caches nothing, so the next call
     * queries again. Ids of 0 or less are looked up but never cached.
     */
    public final int getCachedGroupId(long chatId) {
        Integer groupId = chatIdCache.get(chatId);
        if (groupId == null) {
            groupId = ChatRoomDao.getGroupId(chatId);
            if (groupId != null) {
                if (0 < chatId) {
                    chatIdCache.put(chatId, groupId);
                }
            }
        }
        return groupId != null ? groupId : -1;
    }

    /**
     * Deletes rooms, their chat logs and their sending logs, but returns only the count of room
     * rows; null or empty input returns 0 without any database call.
     */
    private static int removeChatRooms(long[] deletedChatIds) {
        int affectedRoom = 0;
        if (deletedChatIds != null && deletedChatIds.length != 0) {
            affectedRoom = ChatRoomDao.deleteRoomsByIds(deletedChatIds);
            ChatLogDao.deleteByRoomIds(deletedChatIds);
            ChatSendingLogDao.deleteByChatIds(deletedChatIds);
        }
        return affectedRoom;
    }

    /**
     * Public single-room removal that posts CHAT_ROOM_LEFT only when a room row was deleted.
     */
    public static int removeChatRoom(long id) {
        int affectedRow = removeChatRooms(new long[]{id});
        if (affectedRow > 0) {
            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LEFT, id));
        }
        return affectedRow;
    }

    /**
     * A cached id is returned and removed, so it is used once; a database id is returned only when
     * negative. A selectedId of 0 or less always gives null.
     */
    private Long findDirectChatId(int groupId, int selectedId) {
        if (selectedId > 0) {
            // Look up the temporary chat id in the cache, then in the database
            Pair<Integer, Integer> directChatKey = Pair.create(groupId, selectedId);
            Long id = directChatIdCache.get(directChatKey);
            if (id == null) {
                id = ChatRoomDao.findDirectChatId(groupId, selectedId);
                if (id != null) {
                    if (id >= 0) {
                        // Only temporary (negative) ids are of interest
                        id = null;
                    }
                }
            }

            if (id != null) {
                directChatIdCache.remove(directChatKey);
                return id;
            }
        }
        return null;
    }

    /**
     * Null for any room that is not a direct chat.
     */
    private Long findDirectChatIdForRoom(ChatRoom room) {
        Long chatId = null;
        if (room.type == ChatType.DirectChat) {
            chatId = findDirectChatId(room.groupId, room.getUserIdWhoIsNotMe());
        }
        return chatId;
    }

    /**
     * Moves the room row and its pending sending logs from the temporary id to the server's chat
     * id; ChatLogDao is not updated here.
     */
    private static void updateChatLogMark(long temporaryId, long realChatId) {
        ChatRoomDao.updateChatId(temporaryId, realChatId);
        ChatSendingLogDao.updateChatId(temporaryId, realChatId);
    }

    /**
     * Called by greenrobot EventBus on the main thread; event.result must be a Long, since it is
     * cast and unboxed.
     */
    public void onEventMainThread(UIEvent event) {
        switch (event.uiEventName) {
            // Deletes the room's rows and posts CHAT_ROOM_LEFT when a row went, the same effect as
            // removeChatRoom.
            case CHAT_ROOM_INVALIDATE: {
                long invalidChatId = (Long) event.result;
                int deleteRoom = removeChatRooms(new long[]{invalidChatId});
                if (deleteRoom > 0) {
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LEFT, invalidChatId));
                }
                break;
            }
            case CHAT_ROOM_LEAVED: {
                long leftChatId = (Long) event.result;
                removeChatRoom(leftChatId);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Emits one record per run of consecutive logs with the same chatId, holding the last log id
     * of that run, so logs must be grouped by room. Example: chatIds [1, 1, 2, 1] with logIds [10,
     * 11, 20, 12] give (1, 11), (2, 20), (1, 12).
     */
    private static List<LastLogIdRecord> toChatLogWatermarks(ChatLog[] logs) {
        List<LastLogIdRecord> watermarks = new ArrayList<LastLogIdRecord>();
        if (logs != null && logs.length != 0) {
            ChatLog latest = null;
            long prevChatId = -1;
            for (ChatLog log : logs) {
                if (prevChatId != log.chatId) {
                    if (latest != null) {
                        watermarks.add(new LastLogIdRecord(prevChatId, latest.logId));
                    }
                    prevChatId = log.chatId;
                }
                latest = log;
            }

            // The final run is closed here because the loop writes a run only when the next chatId
            // differs.
            if (latest != null) {
                watermarks.add(new LastLogIdRecord(latest.chatId, latest.logId));
            }
        }
        return watermarks;
    }

    /**
     * Deletes a group's chat logs, then its rooms, and posts a whole-list change only when a room
     * was deleted; a groupId of 0 or less does nothing.
     */
    public static void removeGroupChatRooms(int groupId) {
        if (groupId > 0) {
            ChatLogDao.deleteByGroupId(groupId);
            long deleted = ChatRoomDao.deleteRoomsByGroup(groupId);
            if (0 < deleted) {
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_LIST_DATA_CHANGED));
            }
        }
    }

}
