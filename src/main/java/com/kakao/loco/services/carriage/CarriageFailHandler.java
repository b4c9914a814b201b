/*
 * Wraps an existing session as a SendReceiveSession that accepts carriage commands.
 * CarriageClient.onError checks for this type to decide whether to skip its disconnect callback.
 */
package com.kakao.loco.services.carriage;

import com.kakao.loco.packet.Packet;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.session.Session;
import com.kakao.loco.session.base.SendReceiveSession;

public class CarriageFailHandler extends SendReceiveSession {
    public CarriageFailHandler(Session session) {
        super(session);
    }

    @Override
    public boolean accepts(Packet packet) {
        // A packet that is not a CarriageCommand makes this cast throw ClassCastException; any
        // CarriageCommand is accepted.
        CarriageCommand command = (CarriageCommand) packet;
        command.isListCommand();
        return true;
    }
}
