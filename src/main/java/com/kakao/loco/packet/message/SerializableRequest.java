/*
 * Byte-serializable request marker, implemented by SimpleRequest, with no added members.
 */
package com.kakao.loco.packet.message;

public interface SerializableRequest extends ByteSerializable {}
