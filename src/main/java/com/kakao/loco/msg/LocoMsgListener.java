/*
 * Callback for a dispatched packet, with its id and kept message.
 */
package com.kakao.loco.msg;

import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.KeptMessage;

public interface LocoMsgListener<T extends Packet> {
    void handle(int packetId, T sent, KeptMessage message);
}
