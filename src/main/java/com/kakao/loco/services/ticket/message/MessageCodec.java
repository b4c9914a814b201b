/*
 * Packet codec for the check-in service. Outgoing messages are serialized with toBytes into a
 * BodyPacket under the given id and type. Incoming bytes are wrapped in a ParsedPacket whose type
 * decoder resolves names through CheckinType.fromBytes.
 */
package com.kakao.loco.services.ticket.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.protocol.LocoPacket;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.packet.frame.BodyPacket;
import com.kakao.loco.packet.frame.ParsedPacket;
import com.kakao.loco.packet.message.ByteSerializable;

public class MessageCodec implements PacketFactory {

    @Override
    public final LocoPacket createPacket(int packetId, Packet packetType, ByteSerializable message) throws JsonProcessingException {
        // A JsonProcessingException from toBytes propagates to the caller unchanged.
        return new BodyPacket(packetId, packetType, message.toBytes());
    }

    @Override
    public final LocoPacket parsePacket(byte[] data) {
        // A stateless decoder is created per parse, so only CHECKIN or the undefined packet can
        // come out of it.
        return new ParsedPacket(data, new com.kakao.loco.packet.PacketFactory() {
            @Override
            public final Packet decode(byte[] raw) {
                return CheckinType.fromBytes(raw);
            }
        });
    }
}
