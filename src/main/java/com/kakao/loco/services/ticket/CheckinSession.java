/*
 * Synchronous session for the check-in exchange that runs on the wake-up executor and claims only
 * CHECKIN packets, passing socket, codec and listener straight to its base class.
 */
package com.kakao.loco.services.ticket;

import com.kakao.loco.LocoExecutors;
import com.kakao.loco.net.socket.LocoSocket;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.services.ticket.message.CheckinType;
import com.kakao.loco.session.Session;
import com.kakao.loco.session.base.SyncSession;

public class CheckinSession extends SyncSession {
    CheckinSession(LocoSocket socket, PacketFactory codec, Session.SessionListener sessionListener) {
        super(socket, codec, LocoExecutors.getWakeUpExecutor(), sessionListener);
    }

    @Override
    public final boolean accepts(Packet packetType) {
        // Identity comparison is enough because CHECKIN is an enum constant; every other packet
        // type, the undefined one included, is refused.
        return packetType == CheckinType.CHECKIN;
    }
}
