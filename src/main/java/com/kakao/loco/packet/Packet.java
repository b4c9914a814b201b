package com.kakao.loco.packet;

import com.kakao.loco.packet.message.KeptMessage;

/**
 * methods to be supported by a packet.
 */
public interface Packet {

    /**
     * UndefinedPacket.NONE implements every method here by throwing UnsupportedOperationException.
     */
    Class<? extends KeptMessage> getBodyType();

    Class<? extends KeptMessage> getResponseType();

    boolean matches(Packet respPt);

    byte[] getBody();

    boolean isEncrypted();

    boolean isRequest();
}
