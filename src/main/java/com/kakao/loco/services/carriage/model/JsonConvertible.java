/*
 * A KeptPayload that can render itself as a JSON string.
 */
package com.kakao.loco.services.carriage.model;

import com.kakao.loco.packet.message.KeptPayload;

public interface JsonConvertible extends KeptPayload {
    String toJson();
}
