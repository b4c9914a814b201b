/*
 * Blocking session. send encodes and writes the request on the caller's thread, then reads packets
 * with a 20-second timeout until a reply with the same id and a request method arrives. That reply
 * goes to the listener and the handler before send returns. While it waits, other encrypted
 * packets the session accepts are pushed to the listener, and isTerminal lets a subclass end the
 * wait with an error. Any IOException is logged, reported and passed to the handler.
 */
package com.kakao.loco.session.base;

import com.kakao.group.build.AppConfig;
import com.kakao.group.util.log.Logger;
import com.kakao.loco.error.LocoSocketException;
import com.kakao.loco.error.ResponseException;
import com.kakao.loco.json.Json;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.net.socket.LocoSocket;
import com.kakao.loco.protocol.LocoPacket;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.packet.message.ByteSerializable;
import com.kakao.loco.packet.message.Response;
import com.kakao.loco.session.ResponseHandler;
import com.kakao.loco.session.Session;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public abstract class SyncSession extends BaseSession {
    /**
     * Applies to each packet read separately, so a steady stream of unrelated pushes can keep send
     * waiting past 20 seconds.
     */
    private final int timeoutMillis;

    public SyncSession(LocoSocket connection, PacketFactory codec, ExecutorService executor, Session.SessionListener listener) {
        super(connection, codec, executor, listener);
        this.timeoutMillis = 20000;
    }

    @Override
    public final void send(int packetId, Packet packet, ByteSerializable body, ResponseHandler handler) {
        super.send(packetId, packet, body, handler);

        try {
            LocoPacket reqPacket = this.codec.createPacket(packetId, packet, body);
            if (AppConfig.debuggable) {
                Logger.debug(Logger.LogCategory.LOCO, "SeNd(%s): %s", reqPacket.getMethod(), Json.stringify(body));
            }

            this.writePacket(reqPacket);

            while (true) {
                while (true) {
                    reqPacket = this.readPacket(this.timeoutMillis);
                    Packet respMethod = reqPacket.getMethod();
                    // The reply is matched on the sent id and a request method; a failed status
                    // throws ResponseException instead of calling onResponse.
                    if (reqPacket.getId() == packetId && respMethod.isRequest()) {
                        Response response = reqPacket.decodeBody();
                        if (!response.isStatusSuccess()) {
                            throw new ResponseException(response);
                        }

                        // The listener is queued before the handler runs, and the handler runs on
                        // the caller's thread, unlike dispatchPush, which uses the executor.
                        this.dispatchPush(packetId, packet, response);
                        if (handler != null) {
                            handler.onResponse(packet, response);
                        }

                        return;
                    }

                    if (respMethod.isEncrypted() && this.accepts(respMethod)) {
                        this.dispatchPush(packetId, respMethod, reqPacket.decodeBody());
                        // A terminal method raises LocoSocketException after its push is
                        // dispatched; the base isTerminal never ends the wait.
                        if (this.isTerminal(respMethod)) {
                            throw new LocoSocketException("by " + respMethod);
                        }
                    } else {
                        Logger.debug(Logger.LogCategory.LOCO, "Method(%s) is ignored.", respMethod);
                    }
                }
            }
        } catch (IOException e) {
            Logger.info(Logger.LogCategory.LOCO, e);
            // reportError passes the error to the listener on the executor; the handler, if set,
            // gets the same exception on this thread.
            this.reportError(e, "SEQ_DISPATCHER");
            if (handler != null) {
                handler.onError(e);
            }
        }

    }

    /**
     * Hook for subclasses: returning true for a pushed method aborts the send in progress.
     */
    public boolean isTerminal(Packet packet) {
        return false;
    }

    @Override
    public final void reset() {
        super.reset();
    }
}
