/*
 * Message that serializes itself to bytes, reporting failures as Jackson JsonProcessingException.
 */
package com.kakao.loco.packet.message;

import com.fasterxml.jackson.core.JsonProcessingException;

public interface ByteSerializable extends KeptMessage {
  byte[] toBytes() throws JsonProcessingException;
}
