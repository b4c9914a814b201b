package com.kakao.loco.packet;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.kakao.loco.method.Method;
import com.kakao.loco.packet.message.ByteSerializable;

/**
 * Builds packets either from a header or from an outgoing request message.
 */
public interface PacketFactory {
  public Packet parsePacket(final byte[] header);
  public Packet createPacket(final int packetId, final Method method, final ByteSerializable requestMessage)
      throws JsonProcessingException;
}
