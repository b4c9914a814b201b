/*
 * Bootstraps chat data once the carriage connection is up. A login request carries the first batch
 * of locally known rooms with their last seen log ids. Further LoadChatList requests follow until
 * the server reports EOF for the last local batch, and each response first pages in missing chat
 * logs for its rooms. Afterwards unread state is reset against the rooms the server listed, and
 * then either a paged InitList download runs, while the stored flag says it is required, or
 * initialisation finishes. Each step starts from the previous step's callback, so the chain runs
 * strictly in sequence.
 */
package com.kakao.group.chat.managers;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.application.Resettable;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.chat.db.ChatSendingLogDao;
import com.kakao.group.chat.sync.ChatLogSyncState;
import com.kakao.group.chat.sync.LastSeenState;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.util.LogHelper;
import com.kakao.loco.LocoExecutors;
import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.agent.LocoAgentEvent;
import com.kakao.loco.agent.LocoAgentMessage;
import com.kakao.loco.agent.LocoAgentMsgProcessor;
import com.kakao.loco.agent.LocoAgentSleepManager;
import com.kakao.loco.client.base.BaseLocoClient;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.packet.message.Response;
import com.kakao.loco.status.StatusCode;
import com.kakao.loco.prefs.LocoPreferences;
import com.kakao.loco.services.carriage.CarriageFailHandler;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.ChatRoomInfo;
import com.kakao.loco.services.carriage.model.ChatRoomSummary;
import com.kakao.loco.services.carriage.chat.request.ChatLogMessages;
import com.kakao.loco.services.carriage.chat.request.InitList;
import com.kakao.loco.services.carriage.chat.request.LoadChatList;
import com.kakao.loco.services.carriage.chat.request.LoginMessages;
import com.kakao.loco.session.ResponseHandler;
import com.kakao.loco.session.Session;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

import de.greenrobot.event.EventBus;

/**
 * Takes care of pushing all the necessary requests prior to chat system-wide initialisation.
 */
@Singleton
public class ChatInitialisationManager extends BaseChatLogManager implements Resettable, LocoAgentMessage {

    /**
     * Starts true when the stored preference says the initial list was already loaded, and becomes
     * true on the first finishInitialisation; compareAndSet there limits the UI event to a single
     * post.
     */
    public final AtomicBoolean systemWideInitialised = new AtomicBoolean();
    final Lazy<LocoAgent> locoAgent;
    /**
     * Supplies chatRoomListToken, which is read fresh for every login and LoadChatList request.
     */
    final ChatRoomListTokenHolder tokenHolder;

    //pending ChatIds from the login/getChatList operation
    static class PendingChatIds {
        /**
         * Holds chat ids in the order the server returned them across login and LoadChatList
         * responses. The last one is the paging key for the next LoadChatList, and the whole list
         * is passed to resumeChatSync.
         */
        final List<Long> chatIds = new ArrayList<Long>();

        public final void add(ChatRoomSummary[] chatDatas) {
            if (chatDatas != null) {
                for (ChatRoomSummary c : chatDatas) {
                    chatIds.add(c.chatId);
                }
            }
        }

    }

    //Locally stored chat rooms, handed out in steps of STEP_SIZE
    static class ChatDataCursor {

        /**
         * Snapshot of local room summaries taken when the cursor is created, which is once per
         * carriage connect; advance narrows it to a subList view.
         */
        private List<LastSeenState> rooms = ChatRoomDao.getRoomSummaries();

        /**
         * Fill in chatIds and logIds for load chat list.
         *
         * @return true if all data have been consumed; false if more data are expected
         */
        public final boolean fill(List<Long> chatIds, List<Long> logIds) {
            // Example with 250 rooms: 100 ids are added and it returns false; after advance 150
            // are left, 100 more are added, false; after advance 50 are left and it returns true.
            // With exactly 100 rooms the first call returns false and the next, empty, batch
            // returns true.
            int count = 0;
            for (LastSeenState s : rooms) {
                chatIds.add(s.chatId);
                logIds.add(s.lastSeenLogId);
                count++;
                if (count == STEP_SIZE) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Called after the response has been consumed.
         */
        public final void advance() {
            // Drops the STEP_SIZE rooms just sent so the next fill starts at the following batch.
            if (rooms.size() > STEP_SIZE) {
                rooms = rooms.subList(STEP_SIZE, rooms.size());
            } else {
                rooms.clear();
            }
        }

    }

    /**
     * Requests the next batch of chat rooms; once the last batch is answered, continues with resumeChatSync.
     */
    private void loadChatList(final ChatDataCursor chatDataCursor, final PendingChatIds pending) {
        // The same local batch is refilled on every call until the server reports EOF, because the
        // cursor only advances after an EOF response; server-side paging moves through lastChatId
        // instead.
        final List<Long> chatIds = new ArrayList<Long>();
        final List<Long> logIds = new ArrayList<Long>();
        final boolean isLastBatch = chatDataCursor.fill(chatIds, logIds);

        final long token = tokenHolder.chatRoomListToken;
        // 0 when no chat id has come back yet, so the server starts from the beginning.
        final long lastChatId = pending.chatIds.isEmpty() ?
                0 : pending.chatIds.get(pending.chatIds.size() - 1);

        LoadChatList.LoadChatListRequest request = new LoadChatList.LoadChatListRequest(lastChatId, chatIds, logIds, token);

        locoAgent.get().send(request, new ResponseHandler() {
            @Override
            public final void onResponse(Packet packet, KeptMessage message) {
                final LoadChatList.LoadChatListResponse response = (LoadChatList.LoadChatListResponse) message;
                pending.add(response.chatDatas);
                // The next step runs only from this callback, after the logs of the returned rooms
                // have been loaded.
                registerChatRooms(response.chatDatas, new Runnable() {
                    @Override
                    public void run() {
                        if (response.isEof()) {
                            chatDataCursor.advance();
                            if (isLastBatch) {
                                resumeChatSync(pending);
                                return;
                            }
                        }
                        loadChatList(chatDataCursor, pending);
                    }
                });
            }

            @Override
            public final void onError(Throwable e) {
            }
        });
    }

    private void resumeChatSync(final PendingChatIds pending) {
        // Runs only after the last room batch, so pending holds every chat id the server listed
        // for this connection.
        ChatRoomDao.resetUnreadExcept(pending.chatIds);

        if (isInitListRequired()) {
            requestChatListFrom(0);
        } else {
            finishInitialisation();
        }
    }

    /**
     * Turns summaries into the id list and a map of server seen ids, keeping only positive seen
     * ids, then hands both to fetchChatLogs. Null or empty input runs the callback at once, so the
     * caller's chain still continues.
     */
    private void registerChatRooms(final ChatRoomSummary[] chatDatas, final Runnable callback) {

        if (chatDatas == null || chatDatas.length == 0) {
            callback.run();
            return;
        }

        List<Long> chatIds = new ArrayList<Long>();
        LongSparseArray<Long> chatSeen = new LongSparseArray<Long>();

        for (ChatRoomSummary s : chatDatas) {
            chatIds.add(s.chatId);

            if (s.lastSeenLogId > 0) {
                chatSeen.put(s.chatId, s.lastSeenLogId);
            }
        }

        fetchChatLogs(chatIds, chatSeen, callback);
    }

    /**
     * Same as registerChatRooms, but for InitList room infos.
     */
    private void registerChatRoomInfos(final ChatRoomInfo[] chatDatas, final Runnable callback) {

        if (chatDatas == null || chatDatas.length == 0) {
            callback.run();
            return;
        }

        List<Long> chatIds = new ArrayList<Long>();
        LongSparseArray<Long> chatSeen = new LongSparseArray<Long>();

        for (ChatRoomInfo s : chatDatas) {
            chatIds.add(s.chatId);

            if (s.lastSeenLogId > 0) {
                chatSeen.put(s.chatId, s.lastSeenLogId);
            }
        }

        fetchChatLogs(chatIds, chatSeen, callback);
    }

    @Inject
    public ChatInitialisationManager(Lazy<LocoAgent> locoAgent, CarriageMsgProcessor msgProcessor, LocoAgentMsgProcessor agentMsgProcessor) {
        this.locoAgent = locoAgent;
        this.tokenHolder = new ChatRoomListTokenHolder(msgProcessor);

        // Registers for the three events that handle switches on.
        agentMsgProcessor.addListener(LocoAgentEvent.CARRIAGE_CONNECTED, this);
        agentMsgProcessor.addListener(LocoAgentEvent.CARRIAGE_DISCONNECTED, this);
        agentMsgProcessor.addListener(LocoAgentEvent.ERROR_MESSAGE_RECEIVED, this);
        //set the system wide initialised to the value on local preference
        systemWideInitialised.set(!isInitListRequired());
    }

    @Override
    public final void reset() {
    }

    /**
     * handles:
     * LocoAgentEvent.CARRIAGE_CONNECTED
     * LocoAgentEvent.CARRIAGE_DISCONNECTED
     * LocoAgentEvent.ERROR_MESSAGE_RECEIVED
     */
    @Override
    public final void handle(int packetId, Packet packet, KeptMessage keptMessage) {
        // The event arrives in the packet slot, so this cast relies on the listener registrations
        // made in the constructor.
        LocoAgentEvent event = (LocoAgentEvent) packet;

        switch (event) {

            case CARRIAGE_CONNECTED:
                String accessToken = AccountManager.getInstance().getAccessToken();
                if (!TextUtils.isEmpty(accessToken)) {
                    // A fresh cursor per connection re-reads local rooms, so each reconnect
                    // resends the full local state.
                    final ChatDataCursor cursor = new ChatDataCursor();
                    final PendingChatIds pending = new PendingChatIds();

                    List<Long> chatIds = new ArrayList<Long>();
                    List<Long> logIds = new ArrayList<Long>();

                    final boolean isLastBatch = cursor.fill(chatIds, logIds);
                    final long token = tokenHolder.chatRoomListToken;
                    final int revision = GlobalApplication.getInstance().appComponent.logTypeRevisionManager().revision;

                    LoginMessages.LoginRequest request = new LoginMessages.LoginRequest(accessToken, revision, chatIds, logIds, token);
                    ResponseHandler callback = new ResponseHandler() {
                        @Override
                        public final void onResponse(Packet packet, KeptMessage message) {
                            final LoginMessages.LoginResponse loginResponse = (LoginMessages.LoginResponse) message;
                            // On an expired token a request is then attempted with the current
                            // token; any throwable from it is only logged, so the handler itself
                            // does not throw.
                            if (loginResponse.getStatus() == StatusCode.OAuthTokenExpired) {
                                //access token already expired here.
                                //stop the agent from making the login request again and again
                                AccountManager.getInstance().tokenExpired.set(true);
                                locoAgent.get().stop();
                                //attempt to make another refresh token request
                                try {
                                    HttpRequests.executeWithToken(null, AccountManager.getInstance().getAccessToken());
                                } catch (Throwable throwable) {
                                    LogHelper.error("!!!!!!! %s", throwable);
                                }

                            } else {
                                // Same continuation as in loadChatList: after logs are fetched,
                                // EOF advances the cursor, and the last batch moves on to
                                // resumeChatSync; any other case sends a LoadChatList.
                                pending.add(loginResponse.chatDatas);
                                registerChatRooms(loginResponse.chatDatas, new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loginResponse.isEof()) {
                                            cursor.advance();
                                            if (isLastBatch) {
                                                resumeChatSync(pending);
                                                return;
                                            }
                                        }
                                        loadChatList(cursor, pending);
                                    }
                                });
                            }
                        }

                        @Override
                        public final void onError(Throwable e) {
                        }
                    };

                    locoAgent.get().send(request, callback);
                } else {
                    // Without an access token no login is possible, so the agent is stopped
                    // instead.
                    locoAgent.get().stop();
                }
                break;

            case CARRIAGE_DISCONNECTED:
                ChatSendingLogDao.markAllFailed();
                break;

            case ERROR_MESSAGE_RECEIVED:
                Response response = (Response) keptMessage;
                // The server's error text is shown to the user as a simple alert through the UI
                // event bus.
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.SHOW_SIMPLE_ALERT, response.getErrorMessage()));
                break;
        }
    }


    /**
     * Number of local rooms sent per login or LoadChatList request.
     */
    private static final int STEP_SIZE = 100;

    /**
     * Pages the full room list from the server. Each response's rooms get their logs fetched; then
     * either the next page is requested from the response's last chat id or, on EOF,
     * initialisation finishes. Start with 0 for the first page.
     */
    private void requestChatListFrom(final long lastChatId) {

        InitList.InitListRequest request = new InitList.InitListRequest(lastChatId);

        locoAgent.get().send(request, new ResponseHandler() {
            @Override
            public final void onResponse(Packet packet, KeptMessage message) {
                final InitList.InitListResponse response = (InitList.InitListResponse) message;
                registerChatRoomInfos(response.chatInfos, new Runnable() {
                    @Override
                    public void run() {
                        if (response.isEof()) {
                            finishInitialisation();
                            // Initialisation finishes even on a failed status, but the done flag
                            // is stored only on success, so the next connection runs InitList
                            // again.
                            if (response.isStatusSuccess()) {
                                markInitListDone();
                            }
                        } else {
                            requestChatListFrom(response.getLastChatId());
                        }
                    }
                });
            }

            @Override
            public final void onError(Throwable e) {
            }
        });
    }

    /**
     * Runs on the message executor because it reads the database. Only rooms already stored
     * locally are requested; if none match, the callback runs without any network call.
     */
    private void fetchChatLogs(final Collection<Long> chatIds, final LongSparseArray<Long> chatSeen, final Runnable callback) {

        LocoExecutors.getMsgExecutor().submit(new Runnable() {
            @Override
            public void run() {
                List<ChatLogSyncState> rooms = ChatRoomDao.getRoomsByIds(chatIds);
                if (rooms.isEmpty()) {
                    callback.run();
                    return;
                }

                List<Long> signed = new ArrayList<Long>();
                List<Long> lastSignedLogIds = new ArrayList<Long>();

                int i = 0;
                while (i < rooms.size()) {
                    ChatLogSyncState chatSyncState = rooms.get(i);
                    long chatId = chatSyncState.chatId;
                    long logId = chatSyncState.lastLogId;
                    //start from the last updated seen id when the server reports a newer seen id
                    Long seenId = chatSeen.get(chatId);
                    if (seenId != null && chatSyncState.lastUpdateSeenId < seenId) {
                        logId = chatSyncState.lastUpdateSeenId;
                    }

                    signed.add(chatId);
                    lastSignedLogIds.add(logId);
                    i++;
                }
                loadChatLogs(signed, lastSignedLogIds, chatSeen, callback);
            }
        });
    }

    /**
     * Requests logs for at most MAX_COUNT_PER_PAGE rooms at a time, each starting after its given
     * log id. It repeats on the message executor with the remaining rooms until the server reports
     * EOF for the final page, and the callback runs once at the end.
     */
    private void loadChatLogs(final List<Long> chatIds, final List<Long> lastSignedLogIds, final LongSparseArray<Long> chatSeen, final Runnable callback) {

        final ChatLogMessages.ChatLogsRequest request;

        if (chatIds.size() > ChatLogMessages.ChatLogsRequest.MAX_COUNT_PER_PAGE) {
            List<Long> chatIdPage = chatIds.subList(0, ChatLogMessages.ChatLogsRequest.MAX_COUNT_PER_PAGE);
            List<Long> logIdPage = lastSignedLogIds.subList(0, ChatLogMessages.ChatLogsRequest.MAX_COUNT_PER_PAGE);
            request = new ChatLogMessages.ChatLogsRequest(chatIdPage, logIdPage);
        } else {
            request = new ChatLogMessages.ChatLogsRequest(chatIds, lastSignedLogIds);
        }

        locoAgent.get().send(request, new ResponseHandler() {
            @Override
            public final void onResponse(Packet packet, KeptMessage message) {
                final ChatLogMessages.ChatLogsResponse response = (ChatLogMessages.ChatLogsResponse) message;

                if (response.chatLogs != null && response.chatLogs.length != 0) {
                    // Duplicates in the sending log are only cleared when new logs were stored,
                    // and the UI refresh event is posted only when something was removed.
                    long inserted = addChatLogs(response.chatLogs);
                    if (inserted > 0) {
                        long ret = ChatSendingLogDao.deleteDuplicates();
                        if (ret > 0) {
                            //if some of the sending message has been detected to have been success before. we need to refresh UI.
                            EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_SENDING_MSG_CHANGED));
                        }
                    }
                }

                // On EOF every requested room gets its seen id recorded. Otherwise only rooms up
                // to and including the chat of the last returned log do; if that chat is not in
                // the request, indexOf gives -1 and nothing is marked.
                if (response.isEof()) {
                    //update the last seen id
                    markLastSeen(request.chatIds, chatSeen);
                } else if (response.chatLogs != null && response.chatLogs.length != 0) {
                    ChatLog last = response.chatLogs[response.chatLogs.length - 1];
                    int index = request.chatIds.indexOf(last.chatId);
                    markLastSeen(request.chatIds.subList(0, index + 1), chatSeen);
                }

                final List<Long> retChatIds;
                final List<Long> retLogIds;

                if (response.isEof() && chatIds.size() == request.chatIds.size()) {
                    //this is the last one. all finished.
                    callback.run();
                } else if (!response.isEof() && (response.chatLogs == null || response.chatLogs.length == 0)) {
                    //something wrong, just go on, otherwise infinite.
                    callback.run();
                } else {
                    //continue from the chat of the last received log
                    ChatLog last;
                    int index;
                    // An EOF page with no logs continues with the rooms after this page; otherwise
                    // the next request starts at the chat of the last log.
                    if (response.chatLogs == null || response.chatLogs.length == 0) {
                        last = null;
                        index = request.chatIds.size();
                    } else {
                        last = response.chatLogs[response.chatLogs.length - 1];
                        index = chatIds.indexOf(last.chatId);
                    }

                    // Example: rooms [A, B, C] with the last log from B at log id 900 give index
                    // 1, so [B, C] follow with B's start set to 900. If the last log is from A, or
                    // its chat is not found (-1), the whole list is kept and its first entry gets
                    // the last log id.
                    if (index > 0) {
                        retChatIds = chatIds.subList(index, chatIds.size());
                        retLogIds = lastSignedLogIds.subList(index, lastSignedLogIds.size());
                    } else {
                        retChatIds = chatIds;
                        retLogIds = lastSignedLogIds;
                    }

                    if (last != null) {
                        // subList is a view, so this set also writes into lastSignedLogIds.
                        retLogIds.set(0, last.logId);
                    }

                    // The next page runs as a separate task on the message executor, the same
                    // executor fetchChatLogs uses.
                    LocoExecutors.getMsgExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            loadChatLogs(retChatIds, retLogIds, chatSeen, callback);
                        }
                    });
                }
            }

            @Override
            public final void onError(Throwable e) {
            }
        });
    }

    /**
     * Stores the server's seen id for each listed room that has one; rooms without an entry in
     * chatSeen are skipped.
     */
    private static void markLastSeen(List<Long> chatIds, LongSparseArray<Long> chatSeen) {
        for (long chatId : chatIds) {
            Long seenId = chatSeen.get(chatId);
            if (seenId != null) {
                ChatRoomDao.setLastUpdateSeenIdIfLower(chatId, seenId);
            }
        }
    }

    /**
     * Marks the agent ready to request and notifies the UI about the system-wide initialisation.
     */
    final void finishInitialisation() {
        // Called from resumeChatSync when no InitList is needed, or after the final InitList page.
        LocoAgent locoAgent = this.locoAgent.get();
        BaseLocoClient client = locoAgent.carriageClient;
        Session session = client.session;
        //wrap the client's session in a carriage fail handler
        client.session = session == null ? null : new CarriageFailHandler(session);
        locoAgent.msgProcessor.send(LocoAgentEvent.READY_TO_REQUEST);

        //reset the sleep manager as we are done here, prepare for the next reconnection.
        locoAgent.sleepManager.resetBackoff(LocoAgentSleepManager.SleepReason.TICKET_OR_CARRIAGE_CONNECTION);

        // compareAndSet posts the UI event only on the first finish after construction, and not at
        // all when the preference already marked the list as loaded.
        if (systemWideInitialised.compareAndSet(false, true)) {
            EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_SYSTEM_WIDE_INITIALISED));
        }
    }

    /**
     * Mark that the full chat list has been loaded for this user. This determines whether an initList call is necessary. Only set after a
     * successful initList operation.
     */
    private void markInitListDone() {
        // Stores true under this key; isInitListRequired reads the same key and negates it.
        LocoPreferences.getInstance().setBoolean("initListRequired", true);

    }

    /**
     * Returns true while no initList operation has been marked as done.
     */
    static boolean isInitListRequired() {
        // Defaults to false when the key was never stored, so a fresh install reports that
        // InitList is required.
        return !LocoPreferences.getInstance().getBoolean("initListRequired", false);
    }
}
