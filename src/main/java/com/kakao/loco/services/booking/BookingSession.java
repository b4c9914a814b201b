/*
 * Synchronous session for booking connections. It runs on the wake-up executor, accepts only the
 * GETCONF method, and passes its socket, packet factory and listener straight to SyncSession.
 */
package com.kakao.loco.services.booking;

import com.kakao.loco.LocoExecutors;
import com.kakao.loco.net.socket.LocoSocket;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.services.booking.protocol.ConfMethod;
import com.kakao.loco.session.Session;
import com.kakao.loco.session.base.SyncSession;

public class BookingSession extends SyncSession {
    BookingSession(LocoSocket source, PacketFactory packetFactory, Session.SessionListener sessionListener) {
        super(source, packetFactory, LocoExecutors.getWakeUpExecutor(), sessionListener);
    }

    @Override
    public final boolean accepts(Packet service) {
        // The comparison is by reference, so only the GETCONF constant itself is accepted.
        return service == ConfMethod.GETCONF;
    }
}
