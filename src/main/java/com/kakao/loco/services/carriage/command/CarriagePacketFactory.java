/*
 * Builds outgoing packets by serializing the body with toBytes and wrapping it, with its id and
 * command, in a BodyPacket. Parses incoming bytes into a ParsedPacket that resolves the command
 * through CarriageCommand.decode.
 */
package com.kakao.loco.services.carriage.command;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.kakao.loco.protocol.LocoPacket;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.packet.frame.BodyPacket;
import com.kakao.loco.packet.frame.ParsedPacket;
import com.kakao.loco.packet.message.ByteSerializable;

public class CarriagePacketFactory implements PacketFactory {
	@Override
	public final LocoPacket createPacket(int packetId, com.kakao.loco.packet.Packet packet, ByteSerializable body) throws JsonProcessingException {
		return new BodyPacket(packetId, packet, body.toBytes());
	}

	@Override
	public final LocoPacket parsePacket(byte[] data) {
		return new ParsedPacket(data, CarriageCommand::decode);
	}
}
