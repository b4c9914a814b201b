/*
 * Internal agent events sent through LocoAgentMsgProcessor. They fit the Packet interface as
 * empty, unencrypted, non-request packets with no body or response type. matches always returns
 * false, so no event is paired with a response.
 */
package com.kakao.loco.agent;

import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.packet.Packet;

public enum LocoAgentEvent implements Packet {
    CARRIAGE_CONNECTED,
    READY_TO_REQUEST,
    CARRIAGE_DISCONNECTED,
    ERROR_MESSAGE_RECEIVED;

    @Override
    public final byte[] getBody(){
        return new byte[0];
    }

    @Override
    public final Class<? extends KeptMessage> getBodyType() {
        return null;
    }

    @Override
    public final Class<? extends KeptMessage> getResponseType() {
        return null;
    }

    @Override
    public final boolean isRequest() {
        return false;
    }

    @Override
    public final boolean isEncrypted() {
        return false;
    }

    @Override
    public final boolean matches(Packet response) {
        return false;
    }
}
