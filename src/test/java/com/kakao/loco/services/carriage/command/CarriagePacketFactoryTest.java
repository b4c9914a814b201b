package com.kakao.loco.services.carriage.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.kakao.loco.packet.message.Response;
import com.kakao.loco.protocol.LocoPacket;
import com.kakao.loco.services.carriage.chat.ChatLogPushes;
import com.kakao.loco.services.carriage.chat.request.ChatOnRoom;

import de.undercouch.bson4jackson.BsonFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class CarriagePacketFactoryTest {

    private final CarriagePacketFactory codec = new CarriagePacketFactory();
    private final ObjectMapper bson = new ObjectMapper(new BsonFactory());

    /** The 22-byte little-endian LOCO header, as a session writes it before the body. */
    private static byte[] header(LocoPacket packet) {
        ByteBuffer buffer = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(packet.getId());
        buffer.putShort(packet.getStatus());
        buffer.put(packet.getMethod().getBody());
        buffer.put(packet.getType());
        buffer.putInt(packet.getBodyLength());
        return buffer.array();
    }

    private LocoPacket readBack(LocoPacket sent) {
        LocoPacket read = codec.parsePacket(header(sent));
        read.setBody(sent.getBody());
        return read;
    }

    @Test
    public void requestFramedByTheCodecReadsBackWithSameIdMethodAndBsonBody() throws Exception {
        ChatOnRoom.ChatOnRoomRequest request = new ChatOnRoom.ChatOnRoomRequest(123456789012L, 77L);
        CarriageCommand command = CarriageCommand.findByClass(request.getClass());
        assertSame(CarriageCommand.CHATONROOM, command);

        LocoPacket sent = codec.createPacket(10042, command, request);
        LocoPacket read = readBack(sent);

        assertEquals(10042, read.getId());
        assertSame(CarriageCommand.CHATONROOM, read.getMethod());
        assertEquals(sent.getBody().length, read.getBodyLength());
        assertArrayEquals(sent.getBody(), read.getBody());
        Map<?, ?> body = bson.readValue(read.getBody(), Map.class);
        assertEquals(123456789012L, ((Number) body.get("chatId")).longValue());
        assertEquals(77L, ((Number) body.get("token")).longValue());
    }

    @Test
    public void replyDecodesIntoTheResponseClassAndPushIntoThePushClass() throws Exception {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 0);
        reply.put("c", 5L);
        reply.put("l", 42L);
        LocoPacket replyFrame = readBack(new com.kakao.loco.packet.frame.BodyPacket(3, CarriageCommand.CHATONROOM, bson.writeValueAsBytes(reply)));
        Response decoded = replyFrame.decodeBody();
        assertTrue(decoded instanceof ChatOnRoom.ChatOnRoomResponse);
        assertTrue(decoded.isStatusSuccess());
        assertEquals(42L, ((ChatOnRoom.ChatOnRoomResponse) decoded).lastLogId);

        Map<String, Object> push = new LinkedHashMap<>();
        push.put("status", 0);
        push.put("chatId", 9L);
        LocoPacket pushFrame = readBack(new com.kakao.loco.packet.frame.BodyPacket(4, CarriageCommand.MSG, bson.writeValueAsBytes(push)));
        assertTrue(pushFrame.decodeBody() instanceof ChatLogPushes.ChatLogPushResponse);
    }
}
