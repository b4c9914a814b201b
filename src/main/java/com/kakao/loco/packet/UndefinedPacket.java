/*
 * Provides a single placeholder Packet whose every packet method throws
 * UnsupportedOperationException, so any code that reads its body, types or flags fails at once.
 * Only toString works and returns UNDEFINED, which lets the placeholder appear in text such as a
 * PacketSocketException message.
 */
package com.kakao.loco.packet;

import com.kakao.loco.packet.message.KeptMessage;

/**
 * A packet standing for an undefined one.
 */
public enum UndefinedPacket implements Packet {
    /** single instance */
    NONE;

    /**
     * Returns the one enum constant, so callers can test for the placeholder with ==.
     */
    public static Packet getInstance() {
        return NONE;
    }

    @Override
    public final Class<? extends KeptMessage> getBodyType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Class<? extends KeptMessage> getResponseType() {
        throw new UnsupportedOperationException();
    }


    @Override
    public final boolean matches(Packet respPt) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isEncrypted() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isRequest() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final byte[] getBody() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String toString() {
        return "UNDEFINED";
    }
}
