/*
 * Synchronous carriage session that runs its work on the shared LocoExecutors message executor. It
 * accepts list commands and CHANGESVR, and only CHANGESVR is terminal.
 */
package com.kakao.loco.services.carriage;

import com.kakao.loco.LocoExecutors;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.net.socket.LocoSocket;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.session.Session;
import com.kakao.loco.session.base.SyncSession;

public class CarriageSession extends SyncSession {

    CarriageSession(LocoSocket socket, PacketFactory packetFactory, Session.SessionListener listener) {
        super(socket, packetFactory, LocoExecutors.getMsgExecutor(), listener);
    }

    @Override
    public boolean isTerminal(Packet packet) {
        // Identity comparison is sufficient because each enum constant is a single instance.
        return packet == CarriageCommand.CHANGESVR;
    }

    @Override
    public boolean accepts(Packet packet) {
        // A packet that is not a CarriageCommand makes this cast throw ClassCastException.
        // CarriageClient.findClientFor relies on this method to choose whether a command can be
        // sent.
        CarriageCommand command = (CarriageCommand) packet;
        if (command.isListCommand()) {
            return true;
        } else if (command == CarriageCommand.CHANGESVR) {
            return true;
        } else {
            return false;
        }
    }
}
