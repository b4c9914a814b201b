/*
 * Keeps chat member names and profile data in step with what the carriage server sends, both in
 * the in-memory ChatMemberCache and in the stored group members behind GroupMemberDao. The
 * constructor subscribes one instance to twelve commands, and handle sends each packet by command
 * to a case that picks members, nicknames or authors out of the payload. Cache edits are posted to
 * the main handler and may announce CHAT_MEMBER_INFO_CHANGED on the EventBus. DAO writes run at
 * once on the calling thread, so storage is normally written before the cache. Pushes without a
 * group id look it up through ChatRoomListManager.
 */
package com.kakao.group.chat.managers.carriage;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.application.Resettable;
import com.kakao.group.chat.managers.ChatRoomListManager;
import com.kakao.group.chat.members.ChatMemberCache;
import com.kakao.group.io.cache.GroupMemberDao;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.PendingUiEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.util.StringUtils;
import com.kakao.loco.LocoExecutors;
import com.kakao.loco.error.ResponseException;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.services.carriage.CarriageMsgHandler;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.chat.base.ChatListResponse;
import com.kakao.loco.services.carriage.chat.base.ChatRoomLogPush;
import com.kakao.loco.services.carriage.chat.ChatJoinFeeds.ChatJoinFeedResponse;
import com.kakao.loco.services.carriage.chat.ChatLogFeeds.ChatLogFeedResponse;
import com.kakao.loco.services.carriage.chat.ChatLogPushes.ChatLogPushResponse;
import com.kakao.loco.services.carriage.chat.ChatRoomLogs.ChatRoomLogsResponse;
import com.kakao.loco.services.carriage.chat.request.ChatInfo.ChatInfoResponse;
import com.kakao.loco.services.carriage.chat.request.ChatMemberMessages.ChatMemberListResponse;
import com.kakao.loco.services.carriage.chat.request.ChatOnRoom.ChatOnRoomResponse;
import com.kakao.loco.services.carriage.chat.request.InitList.InitListResponse;
import com.kakao.loco.services.carriage.chat.request.InviteMessages.InviteMembersRequest;
import com.kakao.loco.services.carriage.chat.request.InviteMessages.InviteMembersResponse;
import com.kakao.loco.services.carriage.model.CarriageUser;
import com.kakao.loco.services.carriage.model.ChatFeed;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.ChatMember;
import com.kakao.loco.services.carriage.model.ChatRoomInfo;
import com.kakao.loco.services.carriage.model.ChatRoomSummary;
import com.kakao.loco.session.ResponseHandler;

import java.util.SortedSet;
import java.util.TreeSet;

public class CarriageChatHandler implements Resettable, CarriageMsgHandler {
    /**
     * Maps a chat id to its cached group id; the push cases treat a result of zero or less as
     * unknown and skip storage, and for some commands all updates.
     */
    private final ChatRoomListManager chatRoomListManager;
    /**
     * Main-thread handler; in this class every ChatMemberCache read or write runs inside a
     * runnable posted here, so cache work happens on that one thread.
     */
    private final Handler handler;

    /**
     * Registration happens in the constructor, so the instance receives packets for all twelve
     * commands as soon as it is built.
     */
    public CarriageChatHandler(CarriageMsgProcessor msgProcessor, ChatRoomListManager chatRoomListManager) {
        this.handler = LocoExecutors.getMainHandler();
        this.chatRoomListManager = chatRoomListManager;
        msgProcessor.addListener(CarriageCommand.LOGINLIST, this);
        msgProcessor.addListener(CarriageCommand.LCHATLIST, this);
        msgProcessor.addListener(CarriageCommand.INITLIST, this);
        msgProcessor.addListener(CarriageCommand.CHATINFO, this);
        msgProcessor.addListener(CarriageCommand.CHATONROOM, this);
        msgProcessor.addListener(CarriageCommand.MSG, this);
        msgProcessor.addListener(CarriageCommand.WELCOME, this);
        msgProcessor.addListener(CarriageCommand.NEWMEM, this);
        msgProcessor.addListener(CarriageCommand.DELMEM, this);
        msgProcessor.addListener(CarriageCommand.ADDMEM, this);
        msgProcessor.addListener(CarriageCommand.ADDMEMALL, this);
        msgProcessor.addListener(CarriageCommand.LEFTMEMS, this);
    }

    /**
     * Applies a batch of member records to the room's cached members and stores them for the
     * group. The cache pass runs later on the main thread and posts at most one change event for
     * the whole batch. The DAO insert-or-update runs right away for the full array, whatever the
     * cache holds.
     */
    final void updateMembers(final int groupId, final long chatId, final ChatMember[] members) {
        if (members == null || members.length == 0) return;

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ChatMemberCache cache = ChatMemberCache.getInstance();
                if (members == null || members.length == 0) return;
                SparseArray<com.kakao.group.chat.model.ChatMember> chatMembers = cache.getRoomMembers(chatId);
                // Without a cached member list for this chat there is nothing in memory to patch;
                // the DAO write below still happens.
                if (chatMembers == null) return;
                boolean isMemberChanged = false;
                for (ChatMember chatMember : members) {
                    // applyMemberInfo reports whether it changed the cached entry; the flag
                    // gathers that over the batch so a single event covers every changed member.
                    if (ChatMemberCache.applyMemberInfo(chatMembers, chatMember)) isMemberChanged = true;
                }
                if (isMemberChanged) {
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_MEMBER_INFO_CHANGED, Long.valueOf(chatId)));
                }
            }
        });
        // Runs on the caller's thread without waiting for the posted task.
        GroupMemberDao.insertOrUpdateMembers(groupId, members);
    }

    /**
     * Variant for feeds that carry only user id, nickname and profile image: the cache takes just
     * the nickname, while the DAO upsert stores all three fields.
     */
    private void updateMemberNicknames(int groupId, final long chatId, final CarriageUser[] users) {
        if (users == null || users.length == 0) return;

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ChatMemberCache cache = ChatMemberCache.getInstance();
                if (users == null || users.length == 0) return;
                SparseArray<com.kakao.group.chat.model.ChatMember> chatMembers = cache.getRoomMembers(chatId);
                if (chatMembers == null) return;
                boolean isMemberChanged = false;
                for (CarriageUser user : users) {
                    // The SparseArray is keyed by user id; users missing from the room's cached
                    // list are skipped.
                    com.kakao.group.chat.model.ChatMember member = chatMembers.get(user.userId);
                    boolean changed;
                    if (member == null) {
                        changed = false;
                    } else {
                        // An empty nickname never overwrites a cached name, and a nickname equal
                        // by StringUtils.isSameText counts as no change.
                        if (TextUtils.isEmpty(user.nickName)) {
                            changed = false;
                        } else if (StringUtils.isSameText(member.name, user.nickName)) {
                            changed = false;
                        } else {
                            member.name = user.nickName;
                            changed = true;
                        }
                    }
                    if (changed) isMemberChanged = true;
                }
                if (isMemberChanged) {
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_MEMBER_INFO_CHANGED, Long.valueOf(chatId)));
                }
            }
        });
        // Every user is upserted, including those with empty nicknames or absent from the cache.
        for (CarriageUser user : users) {
            GroupMemberDao.upsertGroupMember(groupId, user.userId, user.nickName, user.profileImageUrl);
        }
    }

    /**
     * The fields are final and set once, so no per-session state exists to clear.
     */
    @Override
    public final void reset() {
    }

    @Override
    public final void handle(int packetId, Packet packet, KeptMessage data) {
        // The packet names the command, and each case casts data to the response type tied to that
        // command.
        switch ((CarriageCommand) packet) {
            case LOGINLIST:
            // Both list commands carry a ChatListResponse, so they share one path.
            case LCHATLIST: {
                ChatListResponse res = (ChatListResponse) data;
                ChatRoomSummary[] summaries = res.chatDatas;
                if (summaries == null || summaries.length == 0) return;
                for (ChatRoomSummary summary : summaries) {
                    // The three display arrays are parallel, index i describing one member, so a
                    // summary is used only when all three exist and share the same nonzero length;
                    // any other summary is skipped.
                    if (summary.displayMemberIds != null && summary.displayNickNames != null && summary.displayMemberProfiles != null && summary.displayMemberIds.length == summary.displayNickNames.length && summary.displayMemberIds.length == summary.displayMemberProfiles.length && summary.displayMemberIds.length != 0) {
                        int internalGroupId = summary.groupId;
                        long chatId = summary.chatId;
                        final long[] displayMemberIds = summary.displayMemberIds;
                        final String[] displayNickNames = summary.displayNickNames;
                        final String[] displayMemberProfiles = summary.displayMemberProfiles;
                        if (displayMemberIds != null && displayMemberIds.length != 0) {
                            // One task is posted per summary, each holding its own arrays and chat
                            // id.
                            this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < displayMemberIds.length; i++) {
                                        long memberId = displayMemberIds[i];
                                        String nickName = displayNickNames[i];
                                        String profileUrl = displayMemberProfiles[i];
                                        ChatMemberCache cache = ChatMemberCache.getInstance();
                                        // Entries with an empty nickname leave both the cached
                                        // name and the profile URL untouched.
                                        if (!TextUtils.isEmpty(nickName)) {
                                            SparseArray<com.kakao.group.chat.model.ChatMember> chatMembers = cache.getRoomMembers(chatId);
                                            if (chatMembers != null) {
                                                // The cache is keyed by int, so the long member id
                                                // is cast down for the lookup.
                                                com.kakao.group.chat.model.ChatMember member = chatMembers.get((int) memberId);
                                                if (member != null) {
                                                    boolean isMemberChanged = false;
                                                    // The name is compared with equals and the profile
                                                    // URL with isSameText; a change in either posts an
                                                    // event for this member alone, so a summary with two
                                                    // renamed members yields two
                                                    // CHAT_MEMBER_INFO_CHANGED events.
                                                    if (!nickName.equals(member.name)) {
                                                        member.name = nickName;
                                                        isMemberChanged = true;
                                                    }
                                                    if (!StringUtils.isSameText(profileUrl, member.profileUrl)) {
                                                        member.profileUrl = profileUrl;
                                                        isMemberChanged = true;
                                                    }
                                                    if (isMemberChanged) {
                                                        de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_MEMBER_INFO_CHANGED, Long.valueOf(chatId)));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                            // Rows are upserted for every displayed member, empty nicknames
                            // included, apart from the cache pass.
                            for (int i = 0; i < displayMemberIds.length; i++) {
                                GroupMemberDao.upsertGroupMember(internalGroupId, displayMemberIds[i], displayNickNames[i], displayMemberProfiles[i]);
                            }
                        }
                    }
                }
                return;
            }
            case INITLIST: {
                // INITLIST carries many chat infos, each applied through updateMembers.
                handleChatInfos(((InitListResponse) data).chatInfos);
                return;
            }
            case CHATINFO: {
                // A single CHATINFO result is wrapped in a one-element array so it can take the
                // INITLIST path.
                handleChatInfos(new ChatRoomInfo[]{((ChatInfoResponse) data).chatInfo});
                return;
            }
            case CHATONROOM: {
                ChatOnRoomResponse res = (ChatOnRoomResponse) data;
                // Members carried in the reply are applied first, whether or not isFull is set.
                updateMembers(res.groupId, res.chatId, res.members);
                // With isFull set, the active member ids are checked against storage and the
                // missing ones are fetched from the server.
                if (res.isFull) {
                    int groupId = res.groupId;
                    long chatId = res.chatId;
                    final long[] receivedIds = res.activeMemberIds;
                    // Request the active members that are not stored for the group yet.
                    SortedSet<Integer> allIds = new TreeSet<>();
                    // The TreeSet drops duplicate ids and keeps them ascending, which the cutoff
                    // below relies on; each id is cast to int to match the DAO's ids.
                    for (long id : receivedIds) {
                        allIds.add(Integer.valueOf((int) id));
                    }
                    // getUserIdsIn returns the ids from this set already stored for the group;
                    // removing them leaves only unknown members.
                    allIds.removeAll(GroupMemberDao.getUserIdsIn(groupId, allIds));
                    if (!allIds.isEmpty()) {
                        // Caps a request at MAX_COUNT_PER_REQUEST ids by keeping the smallest. The
                        // element at that index is the first to drop, and headSet excludes it:
                        // with a limit of 3 and ids {2,5,7,9}, index 3 holds 9 and headSet(9)
                        // leaves {2,5,7}. Ids past the cap are not requested by this case.
                        if (allIds.size() > InviteMembersRequest.MAX_COUNT_PER_REQUEST) {
                            Integer firstExcluded = allIds.toArray(new Integer[0])[InviteMembersRequest.MAX_COUNT_PER_REQUEST];
                            allIds = allIds.headSet(firstExcluded);
                        }
                        if (!allIds.isEmpty()) {
                            // req is final so the error callback can read its chat id for the
                            // invalidate event.
                            final InviteMembersRequest req = new InviteMembersRequest(chatId, allIds);
                            GlobalApplication.getInstance().appComponent.getLocoAgent().send(req, new ResponseHandler() {
                                @Override
                                public final void onResponse(Packet request, KeptMessage response) {
                                    // Fetched members take the same cache and DAO path as any
                                    // other batch, using the group and chat ids of this case.
                                    updateMembers(groupId, chatId, ((InviteMembersResponse) response).members);
                                }

                                @Override
                                public final void onError(Throwable e) {
                                    // Only retryable errors reach the UI; any other error is
                                    // dropped.
                                    if (ResponseException.isRetryable(e)) {
                                        // CHAT_ROOM_INVALIDATE for the chat is the follow-up
                                        // either way: it is posted directly when there is no error
                                        // message, or carried in a PendingUiEvent with the message
                                        // inside a SHOW_SIMPLE_ALERT event.
                                        final UIEvent shouldMoveToRetryEvent = UIEvent.newEvent(UiEventType.CHAT_ROOM_INVALIDATE, Long.valueOf(req.chatId));
                                        String errorMessage = ResponseException.getErrorMessage(e);
                                        if (TextUtils.isEmpty(errorMessage)) {
                                            de.greenrobot.event.EventBus.getDefault().post(shouldMoveToRetryEvent);
                                            return;
                                        } else {
                                            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.SHOW_SIMPLE_ALERT, new PendingUiEvent(errorMessage, shouldMoveToRetryEvent)));
                                            return;
                                        }
                                    }
                                    return;
                                }
                            });
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case MSG: {
                final ChatLogPushResponse res = (ChatLogPushResponse) data;
                // A push without a chat log has no author to update, so it is ignored.
                if (res.chatLog != null) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The cached nickname is updated even when no group id is cached; only
                            // the stored row depends on the group id.
                            ChatMemberCache.getInstance().updateNickname(res.chatId, res.chatLog.authorId, res.authorNickname);
                        }
                    });
                    int groupId = this.chatRoomListManager.getCachedGroupId(res.chatId);
                    // Only a positive cached group id allows the author's name to be stored.
                    if (groupId > 0) {
                        GroupMemberDao.updateMemberName(groupId, res.chatLog.authorId, res.authorNickname);
                    }
                }
                return;
            }
            case WELCOME: {
                final ChatRoomLogsResponse res = (ChatRoomLogsResponse) data;
                // The author of the newest log in the welcome payload is handled like a MSG
                // author; with no last log nothing is updated.
                final ChatLog lastChatLog = res.getLastChatLog();
                if (lastChatLog != null) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ChatMemberCache.getInstance().updateNickname(res.chatId, lastChatLog.authorId, res.authorNickname);
                        }
                    });
                    int groupId = this.chatRoomListManager.getCachedGroupId(res.chatId);
                    if (groupId > 0) {
                        GroupMemberDao.updateMemberName(groupId, lastChatLog.authorId, res.authorNickname);
                    }
                }
                return;
            }
            case NEWMEM: {
                ChatJoinFeedResponse res = (ChatJoinFeedResponse) data;
                long chatId = res.chatLog.chatId;
                ChatFeed feed = res.getFeed();
                // A join feed needs a cached group id for both the cache and the storage update;
                // without one, the whole push is ignored.
                if (feed != null) {
                    int groupId = this.chatRoomListManager.getCachedGroupId(chatId);
                    if (groupId > 0) {
                        updateMemberNicknames(groupId, chatId, feed.members);
                        return;
                    }
                    return;
                }
                return;
            }
            case DELMEM: {
                ChatLogFeedResponse res = (ChatLogFeedResponse) data;
                final long chatId = res.chatLog.chatId;
                ChatFeed feed = res.getFeed();
                if (feed != null) {
                    int groupId = this.chatRoomListManager.getCachedGroupId(chatId);
                    if (groupId > 0) {
                        // A member-removal feed carries one user whose nickname is refreshed in
                        // cache and storage; this case removes nothing.
                        final CarriageUser user = feed.member;
                        if (user != null) {
                            this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    long userId = user.userId;
                                    ChatMemberCache.getInstance().updateNickname(chatId, userId, user.nickName);
                                }
                            });
                            GroupMemberDao.updateMemberName(groupId, user.userId, user.nickName);
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case ADDMEM:
            case ADDMEMALL: {
                ChatRoomLogPush res = (ChatRoomLogPush) data;
                // Only a push whose chat room holds a non-empty member array goes on;
                // ArrayUtils.isEmpty treats null and zero-length alike.
                if (!(res.chatRoom == null || org.apache.commons.lang3.ArrayUtils.isEmpty(res.chatRoom.members))) {
                    long chatId = res.chatRoom.chatId;
                    int groupId = this.chatRoomListManager.getCachedGroupId(chatId);
                    if (groupId > 0) {
                        updateMembers(groupId, chatId, res.chatRoom.members);
                        return;
                    }
                    return;
                }
                return;
            }
            case LEFTMEMS: {
                ChatMemberListResponse res = (ChatMemberListResponse) data;
                // Departed members go through updateMembers, which refreshes their cached and
                // stored data rather than removing them.
                if (!org.apache.commons.lang3.ArrayUtils.isEmpty(res.members)) {
                    int groupId = this.chatRoomListManager.getCachedGroupId(res.chatId);
                    if (groupId > 0) {
                        updateMembers(groupId, res.chatId, res.members);
                        return;
                    }
                    return;
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Null or empty input does nothing; each info carries its own group id, so no
     * ChatRoomListManager lookup is needed.
     */
    private void handleChatInfos(ChatRoomInfo[] chatInfos) {
        if (chatInfos != null && chatInfos.length != 0) {
            for (ChatRoomInfo chatInfo : chatInfos) {
                updateMembers(chatInfo.groupId, chatInfo.chatId, chatInfo.displayMembers);
            }
        }
    }
}
