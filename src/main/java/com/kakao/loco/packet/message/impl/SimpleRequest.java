/*
 * Plain request whose bytes come from serializing the object with StrictJson, with no collapsing
 * support.
 */
package com.kakao.loco.packet.message.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.kakao.loco.json.StrictJson;
import com.kakao.loco.packet.message.SerializableRequest;

public class SimpleRequest implements SerializableRequest {
  @Override
  public byte[] toBytes() throws JsonProcessingException {
    return StrictJson.toBytes(this);
  }
}
