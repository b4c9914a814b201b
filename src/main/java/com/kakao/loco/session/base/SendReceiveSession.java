/*
 * Asynchronous session built from an existing one. A send thread takes requests from a queue and
 * writes them; a receive thread reads packets and matches replies to pending requests by packet
 * id; callbacks run on the shared executor. Requests with a request method are recorded in
 * pendingRequests with a 20-second timeout that reports an error if no reply comes. Each write
 * reschedules the ping. reset stops both threads, fails pending and queued requests that have
 * handlers with a Disconnected error, and stops the timers; a send after reset fails its handler
 * at once.
 */
package com.kakao.loco.session.base;

import com.kakao.group.build.AppConfig;
import com.kakao.group.util.NamedThreadFactory;
import com.kakao.group.util.log.Logger;
import com.kakao.loco.LocoExecutors;
import com.kakao.loco.error.LocoSocketException;
import com.kakao.loco.error.PacketSocketException;
import com.kakao.loco.error.ResponseException;
import com.kakao.loco.json.Json;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.net.socket.LocoSocket;
import com.kakao.loco.protocol.LocoPacket;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.packet.message.ByteSerializable;
import com.kakao.loco.packet.message.CollapsibleRequest;
import com.kakao.loco.packet.message.Collapsible;
import com.kakao.loco.packet.message.Response;
import com.kakao.loco.session.ResponseHandler;
import com.kakao.loco.session.SendRequest;
import com.kakao.loco.session.Session;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class SendReceiveSession extends BaseSession {
    private final ExecutorService sendExecutor;
    private final ExecutorService receiveExecutor;
    /**
     * Unbounded queue drained only by SendLoop; send adds to it only while running is true.
     */
    final BlockingQueue<SendRequest> sendQueue;

    /**
     * Requests awaiting a reply, keyed by packet id. It is concurrent because SendLoop adds,
     * ReceiveLoop removes and reset clears from different threads.
     */
    final Map<Integer, PendingRequest> pendingRequests;
    /**
     * Single thread that runs the 20-second reply timeouts.
     */
    final ScheduledExecutorService timeoutScheduler;
    final PingScheduler pinger;

    /**
     * Read and written only under synchronized (this), so no request is queued after reset has set
     * it to false.
     */
    private boolean running;


    private SendReceiveSession(LocoSocket connection, PacketFactory codec, ExecutorService executor, Session.SessionListener listener) {
        super(connection, codec, executor, listener);
        this.running = true;
        this.sendExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("loco.async.Send"));
        this.receiveExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("loco.async.Recv"));
        this.sendQueue = new LinkedBlockingQueue();
        this.pendingRequests = new ConcurrentHashMap();
        this.timeoutScheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("loco.Async.HeaderTimer"));
        // pinger must be assigned before SendLoop starts, because the first thing SendLoop does is
        // call schedulePing. The queue and map are likewise created before either loop runs.
        this.pinger = new PingScheduler(this);
        this.sendExecutor.execute(new SendReceiveSession.SendLoop());
        this.receiveExecutor.execute(new SendReceiveSession.ReceiveLoop());
    }

    public SendReceiveSession(Session session) {
        // Reuses the given session's socket, codec, executor and listener.
        this(session.getConnection(), session.getCodec(), session.getExecutor(), session.getListener());
    }

    @Override
    public final void send(final int packetId, final Packet packet, final ByteSerializable body, final ResponseHandler handler) {
        super.send(packetId, packet, body, handler);
        // The check and the enqueue share reset's lock. A request is therefore either queued
        // before shutdown, in which case reset fails it, or rejected below.
        synchronized (this) {
            if (this.running) {
                this.sendQueue.add(new SendRequest(packetId, packet, body, handler));
                return;
            }
        }
        // A rejected request with a handler gets a LocoSocketException on the message executor,
        // not on the caller's thread. Without a handler, the request is dropped silently.
        if (handler != null) {
            try {
                throw new LocoSocketException("Disconnected.");
            } catch (final LocoSocketException e) {
                LocoExecutors.getMsgExecutor().execute(new Runnable() {
                    public void run() {
                        handler.onError(e);
                    }
                });
            }
        }
    }

    @Override
    protected final void reportError(IOException error, String type) {
        super.reportError(error, type);
        // Error reporting also cancels the next PING; SendLoop reschedules pings only after a
        // successful write.
        this.pinger.cancelPing();
    }

    @Override
    public final void reset() {
        // running is set to false first, under the lock, so no new request enters sendQueue while
        // it is drained below.
        synchronized (this) {
            this.running = false;
        }

        Logger.info(Logger.LogCategory.LOCO, "Shutting Down: Send_T");
        // If SendLoop's blocked take() is interrupted, it exits through its InterruptedException
        // catch.
        LocoExecutors.shutdownExecutor(this.sendExecutor);
        Logger.info(Logger.LogCategory.LOCO, "Shutting Down: Recv_T");
        LocoExecutors.shutdownExecutor(this.receiveExecutor);
        try {
            throw new LocoSocketException("Disconnected.");
        } catch (LocoSocketException disconnected) {
            // Each pending handler is taken, which cancels its timeout, and failed with the same
            // Disconnected exception. A handler that throws is logged, so the rest are still
            // notified.
            Iterator iterator = this.pendingRequests.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, PendingRequest> entry = (Map.Entry) iterator.next();
                ResponseHandler handler = entry.getValue().takeHandler();
                if (handler != null) {
                    try {
                        handler.onError(disconnected);
                    } catch (Throwable e) {
                        Logger.info(Logger.LogCategory.LOCO, e);
                    }
                }
            }
            this.pendingRequests.clear();
            iterator = this.sendQueue.iterator();

            // Queued requests that were never written are failed too, directly on this thread
            // rather than on an executor.
            while (iterator.hasNext()) {
                SendRequest header = (SendRequest) iterator.next();
                if (header.handler != null) {
                    try {
                        header.handler.onError(disconnected);
                    } catch (Throwable e) {
                        Logger.info(Logger.LogCategory.LOCO, e);
                    }
                }
            }
            this.sendQueue.clear();
            // shutdownNow keeps any still-scheduled timeout from firing after reset.
            this.timeoutScheduler.shutdownNow();
            this.pinger.reset();
        }
    }

    /**
     * A request waiting for its reply. Its timeout is armed in the constructor, so the 20 seconds
     * run from when SendLoop records it, just before the write.
     */
    private class PendingRequest {
        final Packet method;
        final Collapsible packet;
        private final ResponseHandler handler;
        private final ScheduledFuture<?> timeoutFuture;

        public PendingRequest(final int packetId, final Packet method, Collapsible packet, ResponseHandler handler) {
            this.method = method;
            this.packet = packet;
            this.handler = handler;
            this.timeoutFuture = SendReceiveSession.this.timeoutScheduler.schedule(new Runnable() {
                public void run() {
                    try {
                        // On timeout the whole timer is shut down, so later timeouts do not fire.
                        // The session error is then reported with a PacketSocketException carrying
                        // the id and method.
                        SendReceiveSession.this.timeoutScheduler.shutdownNow();
                        throw new PacketSocketException(packetId, method);
                    } catch (PacketSocketException e) {
                        SendReceiveSession.this.reportError(e, "HEADER_METHOD_TIMEOUT: " + method.toString());
                    }
                }
            }, 20L, TimeUnit.SECONDS);
        }

        /**
         * Cancels the timeout if it has not run yet, then returns the handler, which may be null;
         * cancel(true) may interrupt a timeout that is already running.
         */
        public final ResponseHandler takeHandler() {
            if (!this.timeoutFuture.isDone() && !this.timeoutFuture.isCancelled()) {
                this.timeoutFuture.cancel(true);
            }

            return this.handler;
        }
    }

    /**
     * Reads packets until a read or decode fails. Every packet goes to the listener via
     * dispatchPush, and packets whose method is not encrypted are also matched by id to a pending
     * request.
     */
    private class ReceiveLoop implements Runnable {
        private ReceiveLoop() {
        }

        public void run() {
            try {
                while (true) {
                    LocoPacket packet = null;

                    // Any read or decode failure reports the error and ends this thread; nothing
                    // here restarts it.
                    try {
                        packet = SendReceiveSession.this.readPacket();
                    } catch (IOException e) {
                        SendReceiveSession.this.reportError(e, "SOCK_READ");
                        return;
                    }

                    Response response = null;

                    try {
                        response = packet.decodeBody();
                    } catch (IOException e) {
                        SendReceiveSession.this.reportError(e, "BODY_DESERIALIZE");
                        return;
                    }

                    int seq = packet.getId();
                    Packet method = packet.getMethod();
                    SendReceiveSession.this.dispatchPush(seq, method, response);
                    if (!method.isEncrypted()) {
                        // An id with no pending entry, either never recorded or already cleared by
                        // reset, gives a null handler, so the reply is only pushed to the
                        // listener.
                        PendingRequest pendingRequest = SendReceiveSession.this.pendingRequests.remove(seq);
                        ResponseHandler handler = pendingRequest == null ? null : pendingRequest.takeHandler();
                        if (handler != null) {
                            final Response finalResponse = response;
                            SendReceiveSession.this.executor.submit(new Runnable() {
                                public void run() {
                                    // A non-success status becomes a ResponseException passed to
                                    // onError, so the handler gets exactly one of onResponse or
                                    // onError.
                                    if (finalResponse.isStatusSuccess()) {
                                        handler.onResponse(method, finalResponse);
                                    } else {
                                        try {
                                            throw new ResponseException(finalResponse);
                                        } catch (ResponseException e) {
                                            handler.onError(e);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            } finally {
                Logger.info(Logger.LogCategory.LOCO, "EndOfRecvThread.");
            }
        }
    }

    /**
     * Schedules the first ping, then loops taking queued requests. It ends on interrupt, or on the
     * first encoding or write error, which is reported.
     */
    private class SendLoop implements Runnable {
        private SendLoop() {
        }

        public void run() {
            try {
                SendReceiveSession.this.pinger.schedulePing();

                while (true) {
                    while (true) {
                        SendRequest request = SendReceiveSession.this.sendQueue.take();
                        int packetId = request.packetId;
                        Packet method = request.method;
                        boolean collapsed = false;
                        CollapsibleRequest packet = null;
                        // Only request methods are checked for collapsing and tracked as pending.
                        // Their body is cast to CollapsibleRequest, so such a request's body must
                        // be one.
                        if (method.isRequest()) {
                            packet = (CollapsibleRequest) request.body;
                            Iterator iterator = SendReceiveSession.this.pendingRequests.entrySet().iterator();

                            // skip the request when a pending one already covers it
                            while (iterator.hasNext()) {
                                Map.Entry<Integer, PendingRequest> entry = (Map.Entry) iterator.next();
                                PendingRequest pendingRequest = entry.getValue();
                                // Operator precedence groups this as matches || (equals &&
                                // shouldCollapse), so a pending method that matches collapses the
                                // request on its own.
                                if (pendingRequest.method.matches(method) || pendingRequest.method.equals(method) && pendingRequest.packet.shouldCollapse(packet)) {
                                    collapsed = true;
                                    break;
                                }
                            }
                        }

                        // A collapsed request is dropped: it is not written or tracked, its
                        // handler is never called, and the ping is not rescheduled.
                        if (!collapsed) {
                            LocoPacket requestPacket = null;
                            try {
                                requestPacket = SendReceiveSession.this.codec.createPacket(packetId, method, request.body);
                            } catch (JsonProcessingException e) {
                                SendReceiveSession.this.reportError(e, "BODY_PARSING");
                                return;
                            }
                            if (AppConfig.debuggable) {
                                Logger.debug(Logger.LogCategory.LOCO, "SeNd(%s): %s", requestPacket.getMethod(), Json.stringify(request.body));
                            }

                            // Recorded before the write, so a quick reply finds its entry.
                            // Non-request methods are never tracked, so their handler is not
                            // called.
                            if (packet != null) {
                                SendReceiveSession.this.pendingRequests.put(packetId, SendReceiveSession.this.new PendingRequest(packetId, method, packet, request.handler));
                            }
                            try {
                                SendReceiveSession.this.writePacket(requestPacket);
                            } catch (IOException e) {
                                SendReceiveSession.this.reportError(e, "PROTOCOL_WRITE");
                                return;
                            }
                            // Each successful write pushes the next PING back by a full interval.
                            SendReceiveSession.this.pinger.schedulePing();
                        }
                    }
                }
            } catch (InterruptedException e) {
                // interrupted on shutdown
            } finally {
                Logger.info(Logger.LogCategory.LOCO, "EndOfSendThread.");
            }

        }
    }
}
