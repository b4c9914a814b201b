/*
 * Drives the connection to the LOCO servers through a booking, ticket and carriage chain, and
 * tracks it with AgentState. wakeUp checks network, login, foreground and sleep conditions and
 * moves the state from READY_TO_WAKE_UP to LOCO_CONNECTING. On the wake-up executor it then tries
 * a cached carriage host, else a ticket host, else the default booking host. The listener
 * callbacks here receive the booking and ticket responses, cache their results in
 * LocoNetConfigManager and LocoPreferences, and continue the chain. Failures either retry the
 * ticket step or hand off to LocoAgentSleepManager, whose restart callback returns SLEEPING to
 * READY_TO_WAKE_UP and wakes up again.
 */
package com.kakao.loco.agent;

import android.content.Intent;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.application.Resettable;
import com.kakao.group.io.http.NetworkStateReceiver;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.ui.activity.base.ActivityStatusManager;
import com.kakao.group.util.log.Logger;
import com.kakao.loco.LocoExecutors;
import com.kakao.loco.client.LocoClient;
import com.kakao.loco.error.ClientException;
import com.kakao.loco.error.LocoSocketException;
import com.kakao.loco.id.IntIdGenerator;
import com.kakao.loco.json.StrictJson;
import com.kakao.loco.net.config.LocoNetConfigManager;
import com.kakao.loco.net.connector.ConnectorConfig;
import com.kakao.loco.net.connector.impl.JsonConnectorConfig;
import com.kakao.loco.net.socket.SocketSecureType;
import com.kakao.loco.packet.message.CollapsibleRequest;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.packet.message.Response;
import com.kakao.loco.packet.message.SerializableRequest;
import com.kakao.loco.prefs.LocoPreferences;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.services.ServiceClient;
import com.kakao.loco.services.ServiceType;
import com.kakao.loco.services.booking.BookingClient;
import com.kakao.loco.services.booking.config.SecureMode;
import com.kakao.loco.services.booking.protocol.BookingProtocol.ConfigResponse;
import com.kakao.loco.services.carriage.CarriageClient;
import com.kakao.loco.services.carriage.CarriageMsgHandler;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.ticket.TicketClient;
import com.kakao.loco.services.ticket.message.CheckinMessages.CheckinResponse;
import com.kakao.loco.session.Session;
import com.kakao.loco.session.ResponseHandler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocoAgent implements Resettable,
        BookingClient.BookingListener,
        CarriageClient.CarriageListener,
        TicketClient.Listener{

    /**
     * Static hooks shared by all instances. startHook runs at the end of the constructor, so it
     * must be set before the agent is built; stopHook runs in reset before stop.
     */
    private static Runnable startHook = null;
    private static Runnable stopHook = null;

    //--- Public Methods ---/
    public static void setStartHook(Runnable hook) {
        LocoAgent.startHook = hook;
    }

    /**
     * Called once at start with the booking server's address from the app settings; every
     * connection chain that has no cached ticket or carriage host starts there.
     */
    public static void initialize(ConnectorConfig bookingConfig) {
        LocoNetConfigManager.setDefaultConnector(bookingConfig);
    }

    //--- Public Variables ---/
    public final CarriageClient carriageClient;
    public final LocoAgentSleepManager sleepManager;
    public final LocoAgentMsgProcessor msgProcessor;

    /**
     * While true, wakeUp only logs its reason and returns, without checking or changing state.
     */
    public boolean paused = false;

    //--- Private Variables ---/
    private final LocoClient bookingClient;
    private final LocoClient ticketClient;

    private final LocoNetConfigManager netConfigManager;

    /**
     * Its window fields are read and updated by the frequency check inside wakeUp's executor task.
     */
    private final LocoAgentWakeUpFrequencyChecker wakeUpFrequencyChecker;

    //--- State Handler ---/
    AgentStateHolder state = new AgentStateHolder(AgentState.READY_TO_WAKE_UP);


    //--- Constructors ---/
    @Inject
    public LocoAgent(LocoNetConfigManager netConfigManager, ServiceClient serviceClient,
                     LocoAgentSleepManager sleepManager, LocoAgentWakeUpFrequencyChecker wakeUpFrequencyChecker,
                     LocoAgentMsgProcessor msgProcessor) {
        this.netConfigManager = netConfigManager;
        // All three clients report back to this object, which is why it implements their listener
        // interfaces.
        this.bookingClient = serviceClient.createBookingClient(this);
        this.ticketClient = serviceClient.createTicketClient(this);
        this.carriageClient = serviceClient.createCarriageClient(this);

        this.sleepManager = sleepManager;
        // When a scheduled restart fires, the agent leaves SLEEPING only if it is still there,
        // then wakes with SLEEP_ENDED, the one reason not blocked by a pending restart; in any
        // state other than READY_TO_WAKE_UP, wakeUp just logs and stops.
        sleepManager.restartCallback = () -> {
            state.compareAndSetState(AgentState.SLEEPING, AgentState.READY_TO_WAKE_UP);
            wakeUp(WakeUpReason.SLEEP_ENDED);
        };

        this.wakeUpFrequencyChecker = wakeUpFrequencyChecker;

        this.msgProcessor = msgProcessor;

        // A CHANGESVR push from the carriage server clears the connector cache in
        // LocoNetConfigManager and stops the carriage client.
        carriageClient.msgProcessor.addListener(CarriageCommand.CHANGESVR, new CarriageMsgHandler() {
            @Override
            public final void handle(int packetId, Packet command, KeptMessage message) {
                netConfigManager.clearConnectorCache();
                carriageClient.stop();
            }
        });

        // Runs last, so the hook sees a fully wired agent.
        if (startHook != null) { startHook.run(); }
    }

    //--- Public Methods ---/

    /**
     * carriage 서버로 요청 전문을 보낸다. 연결되어 있지 않거나 dispatcher가 없으면 handler로 에러를 전달한다.
     *
     * @param request: carriage 서버에 요청할 전문.
     * @param handler: 응답이나 에러를 처리할 handler. null일 수 있다.
     */
    public final void send(CollapsibleRequest request, ResponseHandler handler){
        // Requests go out only in LOCO_CONNECTED. In any other state, including LOCO_CONNECTING,
        // the handler gets a LocoSocketException and nothing is sent.
        if(state.get() != AgentState.LOCO_CONNECTED){
            try{
                // Thrown and caught on the spot so the handler receives it through onError; with a
                // null handler the error is dropped.
                throw new LocoSocketException("Not connected.");
            } catch(LocoSocketException e){
                if(handler != null){
                    handler.onError(e);
                }
            }
        } else{
            // The command is looked up from the request's class, and a fresh id from
            // IntIdGenerator is passed with it to the session.
            CarriageCommand command = CarriageCommand.findByClass(request.getClass());
            int id = IntIdGenerator.next();
            // carriageClient picks the session that serves this command; null is reported to the
            // handler the same way as not being connected.
            Session dispatcher = carriageClient.findClientFor(command);
            if(dispatcher == null){
                try{
                    throw new LocoSocketException("Dispatcher not found.");
                } catch(LocoSocketException e){
                    if(handler != null){
                        handler.onError(e);
                    }
                }
            } else{
                dispatcher.send(id, command, request, handler);
            }
        }
    }

    // ResponseHandler를 호출하지 않을 것이면 직접 이 method를 호출한다.
    public final void sendRaw(int id, CarriageCommand command, SerializableRequest request){
        // Skips the connection-state check and the dispatcher lookup that send performs; the
        // caller supplies the id and command.
        carriageClient.trySend(id, command, request);
    }


    /**
     * Stops all three clients and cancels any pending restart but leaves state as it is, so a
     * later wakeUp proceeds only if state is READY_TO_WAKE_UP.
     */
    public final void stop(){
        Logger.log(Logger.LogCategory.LOCO, "Stop. LocoAgent");
        bookingClient.stop();
        ticketClient.stop();
        carriageClient.stop();
        sleepManager.cancelRestart();
    }


    public final void wakeUp(final WakeUpReason reason){
        Logger.log(Logger.LogCategory.LOCO, "wakeUp by " + reason);
        if(!paused){
            // Only READY_TO_WAKE_UP can start a connection; SLEEPING, LOCO_CONNECTING and
            // LOCO_CONNECTED all end here with a log line.
            final boolean ready = state.get() == AgentState.READY_TO_WAKE_UP;

            if(!ready){
                Logger.log(Logger.LogCategory.LOCO, "wakeUp stop: already waked up");
            } else{
                // The checks run in order, and the first one that fails sets success to false.
                // Each reason waives at most one check: ACCESS_TOKEN_ISSUED skips the
                // expired-token test, ACTIVITY_RESUMED the foreground test and SLEEP_ENDED the
                // pending-restart test. A failed check changes no state and schedules nothing, so
                // the agent waits for the next wakeUp.
                boolean success = true;
                if(!NetworkStateReceiver.isConnected()){
                    Logger.log(Logger.LogCategory.LOCO, "network is not available.");
                    success = false;
                } else if(reason != WakeUpReason.ACCESS_TOKEN_ISSUED &&
                        AccountManager.getInstance().tokenExpired.get()){
                    Logger.log(Logger.LogCategory.LOCO, "access token is expired.");
                    success = false;
                } else if(!AccountManager.getInstance().isLoggedIn()){
                    Logger.log(Logger.LogCategory.LOCO, "is not logged in.");
                    success = false;
                } else if(reason != WakeUpReason.ACTIVITY_RESUMED &&
                        !ActivityStatusManager.getInstance().hasCurrentActivity()){
                    Logger.log(Logger.LogCategory.LOCO, "application is not active.");
                    success = false;
                } else if(reason != WakeUpReason.SLEEP_ENDED && (sleepManager.pendingRestart.get() != null)){
                    Logger.log(Logger.LogCategory.LOCO, "agent is sleeping.");
                    success = false;
                }

                // Of several concurrent callers that passed the checks, the compare-and-set lets
                // only one move to LOCO_CONNECTING; the others return without connecting.
                if(success && state.compareAndSetState(AgentState.READY_TO_WAKE_UP, AgentState.LOCO_CONNECTING)){
                    // The broadcast goes out when connecting starts and carries the application's
                    // start time as creation_time.
                    GlobalApplication.getInstance()
                            .sendBroadcast(new Intent("com.kakao.group.action.LOCO_CONNECTED")
                            .putExtra("creation_time", GlobalApplication.getInstance().startTime));

                    // Connection work runs on the wake-up executor, so wakeUp does not block its
                    // caller.
                    LocoExecutors.getWakeUpExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // 5초 안에 wakeUp이 5번을 넘으면 바로 접속하지 않는다.
                            boolean eligible = true;
                            final LocoAgentWakeUpFrequencyChecker checker = wakeUpFrequencyChecker;
                            final long currentTime = System.currentTimeMillis();
                            // Counts attempts within 5000 ms of windowStart; windowStart 0 means
                            // nothing has been counted yet. For example, a first run at t=10000
                            // sets windowStart to 10000 and count to 1. Runs up to t=15000 raise
                            // the count, and the sixth makes it 6, which exceeds 5 and is refused.
                            // A run after t=15000 opens a new window with count 1.
                            if((checker.windowStart + 5000) >= currentTime && checker.windowStart != 0){
                                ++checker.windowCount;
                                if(checker.windowCount > 5){
                                    eligible = false;
                                }
                            } else{
                                checker.windowStart = currentTime;
                                checker.windowCount = 1;
                            }

                            // A refused attempt becomes a scheduled restart, and the state drops
                            // from LOCO_CONNECTING to SLEEPING, which the restart callback later
                            // reverses.
                            if(!eligible){    // wakeUp을 미리 예약.
                                Logger.log(Logger.LogCategory.LOCO, "wakeUp stop: frequency");
                                sleepManager.scheduleRestart(LocoAgentSleepManager.SleepReason.UNKNOWN);
                                state.compareAndSetState(AgentState.LOCO_CONNECTING, AgentState.SLEEPING);
                            } else{
                                connectCachedCarriage();    // 캐시된 carriage 호스트가 있으면 그쪽으로 접속.
                            }
                        }
                    });
                }
            }
        }
    }

    // 만료되지 않은 carriage 호스트 캐시를 찾아 접속한다. 없으면 ticket/booking 순서로 접속한다.
    private void connectCachedCarriage(){
        ConnectorConfig connector;
        // The expiry is in epoch millis and is written by the ticket check-in handler; a past
        // value skips the cache and goes to the ticket step.
        if(LocoPreferences.getInstance().getLong("carriage_cache_expire") > System.currentTimeMillis()){
            // The in-memory fallbackConnector is preferred. Only when it is null is the saved
            // carriage_host JSON parsed, and a non-null result is stored back for the next call;
            // an empty host yields null.
            connector = netConfigManager.fallbackConnector.get();
            if(connector == null){
                final String host = LocoPreferences.getInstance().getString("carriage_host", "");
                if(TextUtils.isEmpty(host)){
                    connector = null;
                } else{
                    connector = JsonConnectorConfig.fromJson(host);
                }
                if(connector != null){
                    netConfigManager.fallbackConnector.set(connector);
                }
            }
        } else{
            connector = null;
        }
        connectCarriage(connector);
    }

    // 현재 네트워크 종류에 맞는 ticket 서버로 다시 접속한다. 실패하면 sleep 한다.
    private void reconnectTicket(){
        try{
            // When resolution throws ClientException, the agent sleeps using the ticket/carriage
            // backoff.
            final ConnectorConfig connector = netConfigManager.resolveConnector(NetworkStateReceiver.isNetworkChanged());
            Logger.log(Logger.LogCategory.LOCO, "Host: " + connector);
            connectTicket(connector);
        } catch(ClientException e){
            sleepManager.scheduleRestart(LocoAgentSleepManager.SleepReason.TICKET_OR_CARRIAGE_CONNECTION);
            // Set whatever the current state is, unlike the booking error path, which only moves
            // LOCO_CONNECTING to SLEEPING.
            state.setState(AgentState.SLEEPING);
        }
    }

    private void connectCarriage(ConnectorConfig connector){
        Logger.log(Logger.LogCategory.LOCO, "Host: " + connector);
        // A null connector means no valid carriage cache, so the chain drops back to the ticket
        // step.
        if(connector == null){
            connectDefault();
        } else{
            carriageClient.connect(connector);
        }
    }

    private void connectDefault(){
        // A null result here makes connectTicket go to the booking server instead.
        ConnectorConfig connectConfig = netConfigManager.getConnector();
        Logger.log(Logger.LogCategory.LOCO, "Host: " + connectConfig);
        connectTicket(connectConfig);
    }

    private void connectTicket(ConnectorConfig connectConfig){
        if(connectConfig == null){
            // Booking uses the static connector given to initialize. Its ConfigResponse arrives in
            // onResponse(ConfigResponse), which calls connectDefault again.
            bookingClient.connect(LocoNetConfigManager.getDefaultConnector());
        } else{
            ticketClient.connect(connectConfig);
        }
    }

    @Override
    public final void reset(){
        if (stopHook != null) { stopHook.run(); }
        stop();
    }

    //--- Listener methods ---/
    @Override
    public final void onResponse(ConfigResponse response){
        try{
            // The config is persisted as JSON bytes. A serialization failure is only logged, and
            // the in-memory copy below is still updated, so the chain continues.
            LocoNetConfigManager.writeCachedConfig(StrictJson.toBytes(response));
        } catch(JsonProcessingException e){
            Logger.log(e);
        }
        netConfigManager.cachedConfig.set(response);
        netConfigManager.connectorSelector.setConfig(response);
        // A successful booking clears the booking backoff and any pending restart, then continues
        // to the ticket step with the new config.
        sleepManager.resetBackoff(LocoAgentSleepManager.SleepReason.BOOKING_CONNECTION);
        connectDefault();
    }

    @Override
    public final void onError(Exception ex){
        Logger.log(Logger.LogCategory.LOCO, ex);
        // The state moves to SLEEPING only if it is still LOCO_CONNECTING; a state changed by
        // another path is left alone.
        sleepManager.scheduleRestart(LocoAgentSleepManager.SleepReason.BOOKING_CONNECTION);
        state.compareAndSetState(AgentState.LOCO_CONNECTING, AgentState.SLEEPING);
    }

    @Override
    public final void onStatus(Response response){
        reportError(response);
    }

    @Override
    public final void onResponse(CheckinResponse response){
        // The connector in use decides both which ticket cache slot is written and whether the
        // carriage link is marked as wifi. With no current connector, the result of
        // isNetworkChanged serves as the wifi flag.
        final ConnectorConfig currentConnector = netConfigManager.currentConnector.get();
        boolean useWifiNetwork;
        if(currentConnector != null){
            if(currentConnector.isWifi()){
                LocoPreferences.getInstance().setCachedTicket(true, currentConnector);           // 접속에 성공한 wifi ticket 부분 저장.
            } else{
                LocoPreferences.getInstance().setCachedTicket(false, currentConnector);          // 접속에 성공한 3G(LTE)
            }
            useWifiNetwork = currentConnector.isWifi();
        } else{
            useWifiNetwork = NetworkStateReceiver.isNetworkChanged();
        }

        // cachedConfig must be set by now, since its net config is read without a null check; the
        // wifi or 3g entry supplies the secure mode.
        final ConfigResponse configRes = netConfigManager.cachedConfig.get();
        final SecureMode secureMode = useWifiNetwork? configRes.netConfigForWifi.secureMode : configRes.netConfigFor3g.secureMode;

        SocketSecureType type;

        // SSL maps to SSL; V2SL and every other mode map to V2SL.
        switch(secureMode){
            case SSL:
                type = SocketSecureType.SSL;
                break;
            case V2SL:
                type = SocketSecureType.V2SL;
                break;
            default:
                type = SocketSecureType.V2SL;
                break;
        }

        final ConnectorConfig config = new JsonConnectorConfig(ServiceType.CARRIAGE, response.host, response.port, type, useWifiNetwork);
        LocoPreferences.getInstance().setCarriageHost(config);

        netConfigManager.fallbackConnector.set(config);
        // cacheExpire is taken as seconds. A value of 3600 keeps the carriage host valid for
        // 3,600,000 ms, and during that time connectCachedCarriage connects to it directly without
        // the ticket step.
        LocoPreferences.getInstance().setLong("carriage_cache_expire", System.currentTimeMillis() + response.cacheExpire * 1000);

        LocoExecutors.getWakeUpExecutor().execute(new Runnable() {
            @Override
            public void run() {
                connectCarriage(config);
            }
        });
    }

    @Override
    public final void onError(){
        // This error and onConnectFailed both retry ticket resolution on the wake-up executor;
        // only a resolver failure there leads to sleep.
        LocoExecutors.getWakeUpExecutor().execute(new Runnable() {
            @Override
            public void run() {
                reconnectTicket();
            }
        });
    }

    @Override
    public final void onResult(Response response){
        reportError(response);
    }

    @Override
    public final void onErrorResponse(Response response){
        reportError(response);
    }

    @Override
    public final void onConnectFailed(){
        LocoExecutors.getWakeUpExecutor().execute(new Runnable() {
            @Override
            public void run() {
                reconnectTicket();
            }
        });
    }

    @Override
    public final void onConnected(){
        // Set without a compare, so it overrides whatever state the connect path left. Processor
        // listeners then receive CARRIAGE_CONNECTED on the message executor.
        state.setState(AgentState.LOCO_CONNECTED);
        LocoExecutors.getMsgExecutor().execute(new Runnable() {
            @Override
            public void run(){
                msgProcessor.send(LocoAgentEvent.CARRIAGE_CONNECTED);
            }
        });
    }

    @Override
    public final void onDisconnected(){
        LocoExecutors.getWakeUpExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Only a LOCO_CONNECTED agent triggers a ticket reconnect. If onReconnect already
                // moved the state to READY_TO_WAKE_UP, this does nothing and that method's delayed
                // wakeUp takes over.
                if(state.compareAndSetState(AgentState.LOCO_CONNECTED, AgentState.LOCO_CONNECTING)){
                    reconnectTicket();
                }
            }
        });
    }

    @Override
    public final void onReconnect(){
        // Listeners learn of the loss first. The state then returns to READY_TO_WAKE_UP, so the
        // wakeUp posted 3000 ms later on the main handler can pass its ready check.
        msgProcessor.send(LocoAgentEvent.CARRIAGE_DISCONNECTED);
        state.compareAndSetState(AgentState.LOCO_CONNECTED, AgentState.READY_TO_WAKE_UP);
        LocoExecutors.getMainHandler().postDelayed(new Runnable(){
            @Override
            public void run(){
                wakeUp(WakeUpReason.CARRIAGE_DISCONNECTED);
            }
        }, 3000);
    }

    private void reportError(Response response){
        // A response whose error a listener already handled is not dispatched again; the rest go
        // out as ERROR_MESSAGE_RECEIVED with packet id 0.
        if(!response.isErrorMessageHandledByListener()){
            msgProcessor.dispatch(0, LocoAgentEvent.ERROR_MESSAGE_RECEIVED, response);
        }
    }

    /**
     * LocoAgent의 연결 상태.
     */
    enum AgentState{
        SLEEPING,           // 잠이든 상태. 이 상태의 경우는 wakeUp이 바로 실행되지 않는다
        READY_TO_WAKE_UP,   // wakeUp 할 준비가 된 상태.
        LOCO_CONNECTING,    // 현재 loco connecting을 수행 중인 상태.
        LOCO_CONNECTED      // connection이 된 상태
    }

    /**
     * wakeUp logs the reason. Only ACCESS_TOKEN_ISSUED, ACTIVITY_RESUMED and SLEEP_ENDED change
     * which checks run.
     */
    public static enum WakeUpReason{
        ACCESS_TOKEN_ISSUED,
        ACTIVITY_RESUMED,
        CARRIAGE_DISCONNECTED,
        NETWORK_CHANGED,
        SLEEP_ENDED,
    }
}
