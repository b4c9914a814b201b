/*
 * Builds and parses booking-service packets. Outgoing bodies are serialized into a BodyPacket.
 * Incoming bytes are wrapped in a ParsedPacket, which resolves its method through ConfMethod.
 */
package com.kakao.loco.services.booking.protocol;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.protocol.LocoPacket;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.packet.frame.BodyPacket;
import com.kakao.loco.packet.frame.ParsedPacket;
import com.kakao.loco.packet.message.ByteSerializable;

public class BookingPacketFactory implements PacketFactory {
    @Override
    public final LocoPacket createPacket(int packetId, Packet method, ByteSerializable body) throws JsonProcessingException {
        // A JsonProcessingException from toBytes propagates to the caller without being caught.
        return new BodyPacket(packetId, method, body.toBytes());
    }

    @Override
    public final LocoPacket parsePacket(byte[] packet) {
        // The anonymous decoder makes ParsedPacket resolve method bytes only to ConfMethod
        // constants or UndefinedPacket.
        return new ParsedPacket(packet, new com.kakao.loco.packet.PacketFactory() {
            @Override
            public final Packet decode(byte[] data) {
                return ConfMethod.fromBytes(data);
            }
        });
    }
}
