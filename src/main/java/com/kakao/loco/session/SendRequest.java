/*
 * Immutable record of one outgoing request: its id, method, body and optional handler.
 * SendReceiveSession queues these until its send thread writes them.
 */
package com.kakao.loco.session;

import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.ByteSerializable;

public class SendRequest {
    public final int packetId;
    public final Packet method;
    public final ByteSerializable body;
    public final ResponseHandler handler;

    public SendRequest(int packetId, Packet method, ByteSerializable body, ResponseHandler handler) {
        this.packetId = packetId;
        this.method = method;
        this.body = body;
        this.handler = handler;
    }
}
