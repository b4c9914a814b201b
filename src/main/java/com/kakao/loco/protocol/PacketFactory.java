/*
 * Creates frames in two ways: parsePacket reads one from header bytes, and createPacket builds one
 * from an id, a method and a serializable request. createPacket may fail with
 * JsonProcessingException.
 */
package com.kakao.loco.protocol;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.ByteSerializable;

public interface PacketFactory {
  public LocoPacket parsePacket(final byte[] header);
  public LocoPacket createPacket(final int packetId, final Packet method, final ByteSerializable requestMessage)
      throws JsonProcessingException;
}
