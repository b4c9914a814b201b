/*
 * Base for collapsible requests in which nothing collapses until a subclass overrides
 * shouldCollapse. Bytes come from StrictJson and toString from Json, so both forms are JSON.
 */
package com.kakao.loco.packet.message.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.kakao.loco.json.Json;
import com.kakao.loco.json.StrictJson;
import com.kakao.loco.packet.message.CollapsibleRequest;

public abstract class AbstractCollapsibleRequest implements CollapsibleRequest {
  @Override
  public boolean shouldCollapse(CollapsibleRequest request) {
    return false;
  }

  @Override
  public byte[] toBytes() throws JsonProcessingException {
    return StrictJson.toBytes(this);
  }

  @Override
  public String toString() {
    return Json.toJson(this);
  }
}
