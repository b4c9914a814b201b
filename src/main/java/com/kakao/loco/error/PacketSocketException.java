package com.kakao.loco.error;

import com.kakao.loco.packet.Packet;

/**
 * An exception in dealing with a loco packet.
 */
public class PacketSocketException extends LocoSocketException {

    /**
     * The message is reqId, a slash and the packet's toString(), for example "7/UNDEFINED".
     */
    public PacketSocketException(final int reqId, final Packet packet) {
        super(reqId + "/" + packet);
    }
}
