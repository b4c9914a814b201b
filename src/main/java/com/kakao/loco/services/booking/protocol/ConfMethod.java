/*
 * Lists the booking service's methods, with GETCONF as the only constant. It answers the Packet
 * queries for each method: its message classes, whether it matches a request, whether it is
 * encrypted and whether it is a request. The constant's name is written to and read from packet
 * bytes through EnumCodec.
 */
package com.kakao.loco.services.booking.protocol;

import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.UndefinedPacket;
import com.kakao.loco.codec.enums.EnumCodec;
import com.kakao.loco.packet.message.KeptMessage;

public enum ConfMethod implements Packet {
    GETCONF(),;

    @Override
    public final Class<? extends KeptMessage> getBodyType() {
        // Every switch in this enum has a default that throws IllegalStateException. It cannot be
        // reached while GETCONF is the only constant, but a new constant needs a case in each
        // switch or those calls will throw.
        switch (this) {
            case GETCONF:
                return BookingProtocol.ConfigResponse.class;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public final Class<? extends KeptMessage> getResponseType() {
        switch (this) {
            case GETCONF:
                return BookingProtocol.ConfigRequest.class;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public final boolean matches(Packet request) {
        switch (this) {
            case GETCONF:
                // GETCONF matches any request packet, whatever its type.
                return true;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public final boolean isEncrypted() {
        switch (this) {
            case GETCONF:
                return false;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public final boolean isRequest() {
        // Derived from isEncrypted, so GETCONF, which is unencrypted, reports itself as a request.
        return !isEncrypted();
    }

    @Override
    public final byte[] getBody() {
        // The constant's name is its wire form, so renaming a constant changes what is sent and
        // what fromBytes accepts.
        return EnumCodec.toFixedBytes(this.name());
    }

    /**
     * A null name gives UndefinedPacket. A name that isn't a constant makes valueOf throw
     * IllegalArgumentException.
     */
    public static Packet fromBytes(byte[] bodyBytes) {
        final String commandName = EnumCodec.readString(bodyBytes);
        if (commandName == null) {
            return UndefinedPacket.getInstance();
        }
        // Enum.valueOf matches names exactly and is case-sensitive, so bytes reading getconf would
        // throw.
        return valueOf(commandName);
    }

}
