/*
 * Sends protocol requests from a queue on one dedicated thread and reads replies on another,
 * pairing each reply with its request by id and running the request's callback on
 * callbackExecutor. send() adds tasks to sendQueue while running is true. SendThread takes each
 * task, may drop a collapsible one that an in-flight request already covers, then encodes and
 * writes it. Written collapsible requests go into pendingRequests, each with a 20-second timeout
 * on headerTimer. RecvThread removes the matching entry when a non-broadcast reply arrives.
 * shutdown() stops both threads and fails every pending and queued callback with a
 * DisconnectedException.
 */
package com.kakao.loco.dispatcher.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.kakao.group.b.BuildConfig;
import com.kakao.group.util.NamedThreadFactory;
import com.kakao.group.util.log.Logger;
import com.kakao.loco.LocoExecutors;
import com.kakao.loco.a.DisconnectedException;
import com.kakao.loco.a.RequestTimeoutException;
import com.kakao.loco.a.ResponseException;
import com.kakao.loco.b.MessageFormatter;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.dispatcher.DispatcherConfig;
import com.kakao.loco.dispatcher.ResponseCallback;
import com.kakao.loco.dispatcher.SendTask;
import com.kakao.loco.protocol.LocoPacket;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.e.a.Collapsible;
import com.kakao.loco.e.a.LocoBody;
import com.kakao.loco.e.a.LocoMessage;
import com.kakao.loco.e.a.LocoRequestBody;
import com.kakao.loco.net.a.SocketConfig;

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

public abstract class LocoAsyncDispatcher extends AbstractDispatcher {

    /**
     * Each is a single-thread executor, so all writes happen in queue order on one thread and all
     * reads on another.
     */
    private final ExecutorService sendExecutor;
    private final ExecutorService recvExecutor;

    /**
     * Unbounded FIFO shared by send() (producer) and SendThread (consumer); tasks still here at
     * shutdown are failed, not written.
     */
    final BlockingQueue<SendTask> sendQueue;
    /**
     * Keyed by request id; entries are added only after a collapsible request is written and are
     * removed by RecvThread on a reply or cleared by shutdown.
     */
    final Map<Integer, PendingRequest> pendingRequests;

    /**
     * Read in send() and written in shutdown() under the same monitor, so a task is either queued
     * before the flag drops or refused with an error.
     */
    private boolean running = true;

    final ScheduledExecutorService headerTimer;
    /**
     * SendThread blocks on this before its first write and after every write; handleError resets
     * it and shutdown closes it.
     */
    final WriteGate writeGate;

    private LocoAsyncDispatcher(SocketConfig socketConfig, PacketFactory packetCodec, ExecutorService callbackExecutor, DispatcherConfig.Listener listener) {
        super(socketConfig, packetCodec, callbackExecutor, listener);

        sendExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("loco.async.Send"));
        recvExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("loco.async.Recv"));

        sendQueue = new LinkedBlockingQueue<SendTask>();
        pendingRequests = new ConcurrentHashMap<Integer, PendingRequest>();
        headerTimer = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("loco.Async.HeaderTimer"));
        writeGate = new WriteGate(this);

        // Both loops start here, before any subclass constructor body has run.
        sendExecutor.execute(new SendThread());
        recvExecutor.execute(new RecvThread());
    }

    public LocoAsyncDispatcher(DispatcherConfig config) {
        this(config.socketConfig(), config.packetCodec(), config.executor(), config.listener());
    }

    @Override
    public final void send(final int id, final Packet method, final LocoBody body, final ResponseCallback callback) {
        super.send(id, method, body, callback);
        synchronized (this) {
            if (running) {
                sendQueue.add(new SendTask(id, method, body, callback));
                return;
            }
        }
        // A null callback means nobody is told that the request was refused.
        if (callback != null) {
            final DisconnectedException e = new DisconnectedException("Disconnected.");
            // The error goes through the shared executor, so the caller's thread never runs the
            // callback inline.
            LocoExecutors.sharedExecutor().execute(new Runnable() {
                @Override public void run() {
                    callback.onError(e);
                }
            });
        }
    }

    @Override
    protected final void handleError(IOException e, String message) {
        super.handleError(e, message);
        // Runs after the base handling on every I/O, encoding or timeout error reported through
        // here.
        writeGate.reset();
    }

    @Override
    public final void shutdown() {
        // Clearing the flag first stops send() from queueing new tasks while the queues are
        // drained below.
        synchronized (this) {
            running = false;
        }
        Logger.info(Logger.Category.LOCO, "Shutting Down: Send_T");
        LocoExecutors.shutdownGracefully(sendExecutor);

        Logger.info(Logger.Category.LOCO, "Shutting Down: Recv_T");
        LocoExecutors.shutdownGracefully(recvExecutor);

        final DisconnectedException e = new DisconnectedException("Disconnected.");

        for (Map.Entry<Integer, PendingRequest> entry : pendingRequests.entrySet()) {
            // takeCallback cancels the request's timeout, so no timeout error follows the
            // disconnect error reported here.
            ResponseCallback callback = entry.getValue().takeCallback();
            if (callback != null) {
                callback.onError(e);
            }
        }
        pendingRequests.clear();

        // These tasks were never written; each callback receives the same exception instance.
        for (SendTask task : sendQueue) {
            if (task.callback != null) {
                task.callback.onError(e);
            }
        }
        sendQueue.clear();
        // Discards any timeouts still scheduled.
        headerTimer.shutdownNow();
        writeGate.close();
    }


    private class SendThread implements Runnable {
        @Override
        public void run() {
            try {
                writeGate.await();
                // Labelled so the pending-request scan can abandon the current task and go
                // straight to the next take().
                SendLoop: while (true) {
                    final SendTask task = sendQueue.take();
                    final int id = task.id;
                    final Packet method = task.method;
                    Collapsible handler = null;
                    // For a collapsible method the body must be a LocoRequestBody, otherwise the
                    // cast throws. If any pending request matches the method, or equals it and its
                    // handler says the new body should collapse, the task is dropped: it is not
                    // written or registered and its callback is not invoked here. Example: with
                    // request A pending and A.matches(A) true, a second A task is discarded.
                    if (method.isCollapsible()) {
                        LocoRequestBody body = (LocoRequestBody)task.body;
                        handler = body;
                        Iterator<Map.Entry<Integer, PendingRequest>> it = pendingRequests.entrySet().iterator();
                        while (it.hasNext()) {
                            PendingRequest r = it.next().getValue();
                            boolean selected = r.request.matches(method) ? true : (r.request.equals(method) && r.handler.shouldCollapse(body));
                            if (selected) continue SendLoop;
                        }
                    }

                    /**
                     * Serializing.
                     */
                    LocoPacket packet;
                    try {
                        // An encoding failure is reported and ends the send loop for good, since
                        // the return leaves run().
                        packet = codec.encode(id, method, task.body);
                    } catch (JsonProcessingException e) {
                        handleError(e, "BODY_PARSING");
                        return;
                    }
                    if (BuildConfig.debugLogging) {
                        Logger.debug(Logger.Category.LOCO, "SeNd(%s): %s", packet.getMethod(), MessageFormatter.format(task.body));
                    }

                    /**
                     * Write to socket.
                     */
                    try {
                        // A write failure likewise ends the send thread after handleError.
                        writePacket(packet);
                    } catch (IOException e) {
                        handleError(e, "PROTOCOL_WRITE");
                        return;
                    }

                    // Registration happens only after a successful write, and only for collapsible
                    // tasks, so RecvThread finds no entry for any other id.
                    if (handler != null) {
                        pendingRequests.put(id, new PendingRequest(id, method, handler, task.callback));
                    }
                    // The next task is taken only after the gate opens again.
                    writeGate.await();
                }
            } catch (InterruptedException ignored) {

            } finally {
                // Reached on interruption of take() or await(), or on the returns above.
                Logger.info(Logger.Category.LOCO, "EndOfSendThread.");
            }
        }
    }

    private class RecvThread implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    /**
                     * Read the next packet.
                     */
                    final LocoPacket packet;
                    try {
                        // A read failure is reported and ends the receive loop.
                        packet = readPacket();
                    } catch (IOException e) {
                        handleError(e, "SOCK_READ");
                        return;
                    }

                    /**
                     * Deserialize the body.
                     */
                    final LocoMessage message;
                    try {
                        message = packet.readBody();
                    } catch (IOException e) {
                        handleError(e, "BODY_DESERIALIZE");
                        return;
                    }

                    final int id = packet.getId();
                    final Packet method = packet.getMethod();

                    // The listener sees every packet, broadcast or not, before any callback
                    // lookup.
                    notifyReceived(id, method, message);

                    // Broadcast packets answer no request, so no pending entry is consulted.
                    if (!method.isBroadcast()) {
                        /**
                         * Set callback task.
                         */
                        PendingRequest p = pendingRequests.remove(id);
                        final ResponseCallback callback = (p == null) ? null : p.takeCallback();
                        if (callback != null) {
                            // Callbacks run on callbackExecutor so slow callback code cannot stall
                            // reading; a non-success status becomes a ResponseException wrapping
                            // the message.
                            callbackExecutor.submit(new Runnable() {
                                @Override public void run() {
                                    if (message.isStatusSuccess()) {
                                        callback.onResult(message);
                                    } else {
                                        callback.onError(new ResponseException(message));
                                    }
                                }
                            });
                        }
                    }
                }
            } finally {
                Logger.info(Logger.Category.LOCO, "EndOfRecvThread.");
            }
        }
    }

    private class PendingRequest {
        /**
         * Schedules the timeout as soon as the entry is built. If 20 seconds pass first, the task
         * stops headerTimer and reports a RequestTimeoutException naming the method through
         * handleError.
         */
        public PendingRequest(final int id, final Packet method, Collapsible handler, ResponseCallback callback) {
            this.request = method;
            this.handler = handler;
            this.callback = callback;
            this.timeoutTask =
                    headerTimer.schedule(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                headerTimer.shutdownNow();
                                // The exception is thrown and caught at once only to hand it to
                                // handleError.
                                throw new RequestTimeoutException(id, method);
                            } catch (RequestTimeoutException e) {
                                handleError(e, "HEADER_METHOD_TIMEOUT: " + method.toString());
                            }
                        }
                    }, 20L, TimeUnit.SECONDS);
        }

        final Packet request;
        final Collapsible handler;
        private final ScheduledFuture<?> timeoutTask;
        private final ResponseCallback callback;

        /**
         * cancel(true) may interrupt a running timeout task; the callback is returned whether or
         * not the timeout already fired.
         */
        public final ResponseCallback takeCallback() {
            if (!timeoutTask.isDone() && !timeoutTask.isCancelled()) {
                timeoutTask.cancel(true);
            }
            return callback;
        }
    }
}
