package com.kakao.loco.packet;

/**
 * To create a packet from bytes.
 */
public interface PacketFactory {

    /**
     * Builds one Packet from the given bytes.
     */
    Packet decode(byte[] bytes);
}
