/*
 * Marks a message that carries a chat room list token, and holds the spec that CarriageCommand
 * uses for NOTIFY_CHATROOM_TOKEN.
 */
package com.kakao.loco.services.carriage.command;

import com.kakao.loco.packet.PacketType;
import com.kakao.loco.packet.message.KeptMessage;

public interface ChatRoomTokenSource {
	public final static PacketType spec = PacketType.create((Class<? extends KeptMessage>) (Class) ChatRoomTokenSource.class, null, PacketType.Kind.SECOND, PacketType.Flags.ONE);

	long getChatRoomListTokenId();
}
