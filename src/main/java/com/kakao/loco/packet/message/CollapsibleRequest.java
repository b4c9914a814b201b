package com.kakao.loco.packet.message;

/**
 * Marks a request class collapsible. See {@link Collapsible}.
 */
public interface CollapsibleRequest extends ByteSerializable, Collapsible {}
