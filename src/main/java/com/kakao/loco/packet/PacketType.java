package com.kakao.loco.packet;

import com.kakao.loco.packet.message.CollapsibleRequest;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.packet.message.ResponseMessage;
import com.kakao.loco.packet.message.SerializableRequest;
import com.kakao.loco.packet.message.StatusResponse;

/**
 * The full specification of a loco packet.
 */
public class PacketType {

    public static final class Flags {

        public static final int ONE = 1;

        public static final int TWO = 2;

        public static final int THREE = 3;

        private static final int[] VALUES = {ONE, TWO, THREE};

        /**
         * Returns a copy, so callers cannot change VALUES.
         */
        public static int[] values() {
            return VALUES.clone();
        }

        protected Flags() { /* blank */ }
    }

    public static final class Kind {

        public static final int FIRST = 1;

        public static final int SECOND = 2;

        private static final int[] VALUES = {FIRST, SECOND};

        protected Kind() { /* blank */ }
    }

    // INSTANCE FIELDS

    public final Class<? extends KeptMessage> responseType;

    public final Class<? extends KeptMessage> requestType;

    public final int kind;

    public final int flags;

    /**
     * Values are stored as given. kind and flags are not checked against the Kind or Flags
     * constants.
     */
    private PacketType(final Class<? extends KeptMessage> requestType, final Class<? extends KeptMessage> responseType, final int kind, final int flags) {
        this.responseType = responseType;
        this.requestType = requestType;
        this.kind = kind;
        this.flags = flags;
    }

    /**
     * Creates a PacketType instance.
     *
     * @param requestType  The class type of a request
     * @param responseType The class type of a response
     * @param kind         One of the {@link Kind} values
     * @param flags        One of the {@link Flags} values or a custom value
     */
    public static PacketType create(final Class<? extends KeptMessage> requestType, final Class<? extends KeptMessage> responseType, final int kind, final int flags) {
        return new PacketType(requestType, responseType, kind, flags);
    }

    /**
     * kind defaults to Kind.FIRST.
     */
    public static PacketType create(final Class<? extends CollapsibleRequest> requestType, final Class<? extends StatusResponse> responseType, final int flags) {
        return create(requestType, responseType, Kind.FIRST, flags);
    }

    /**
     * kind defaults to Kind.FIRST and flags to Flags.ONE.
     */
    public static PacketType create(final Class<? extends CollapsibleRequest> requestType, final Class<? extends StatusResponse> responseType) {
        return create(requestType, responseType, Kind.FIRST, Flags.ONE);
    }

    /**
     * A request with its reply: kind Kind.FIRST with Flags.ONE.
     */
    public static PacketType createSimple(final Class<? extends CollapsibleRequest> requestType, final Class<? extends StatusResponse> responseType) {
        return create(requestType, responseType, Kind.FIRST, Flags.ONE);
    }

    /**
     * A push with the acknowledgement the client writes back: Kind.SECOND with Flags.ONE. The
     * push body is read, so it is the response type.
     */
    public static PacketType createPush(final Class<? extends ResponseMessage> pushType, final Class<? extends SerializableRequest> ackType) {
        return create(ackType, pushType, Kind.SECOND, Flags.ONE);
    }
}
