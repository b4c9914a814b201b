/*
 * Marker interface with no members, implemented by payload types such as NullPayload.
 */
package com.kakao.loco.session;

public interface Payload {
}
