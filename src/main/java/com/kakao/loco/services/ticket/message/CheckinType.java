/*
 * Single-constant packet type for check-in. It tells the framework which message classes belong to
 * it, whether it is encrypted, and how its name is turned into bytes and back. Each switch handles
 * only CHECKIN; while that is the only constant, the default branches that throw can never be
 * reached. fromBytes reads a name through EnumCodec and looks up the matching constant.
 */
package com.kakao.loco.services.ticket.message;

import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.UndefinedPacket;
import com.kakao.loco.codec.enums.EnumCodec;
import com.kakao.loco.packet.message.KeptMessage;

public enum CheckinType implements Packet {
    CHECKIN;

    @Override
    public final Class<? extends KeptMessage> getBodyType() {
        switch (this) {
            case CHECKIN:
                return CheckinMessages.CheckinResponse.class;

            // A constant added without its own case here would make this method throw for it.
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public final Class<? extends KeptMessage> getResponseType() {
        switch (this) {
            case CHECKIN:
                return CheckinMessages.CheckinRequest.class;

            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public final boolean matches(Packet other) {
        switch (this) {
            case CHECKIN:
                return true;

            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public final boolean isEncrypted() {
        switch (this) {
            case CHECKIN:
                return false;

            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public final boolean isRequest() {
        return !isEncrypted();
    }

    @Override
    public final byte[] getBody() {
        // The constant's name is encoded in EnumCodec's fixed-size byte form.
        return EnumCodec.toFixedBytes(name());
    }

    public static Packet fromBytes(byte[] body) {
        String name = EnumCodec.readString(body);

        // A null name maps to the shared undefined packet; a non-null name that matches no
        // constant makes the enum's valueOf throw IllegalArgumentException.
        return name == null ? UndefinedPacket.getInstance() : valueOf(name);
    }
}
