/*
 * Decides whether a successful carriage response goes on to dispatch. ACCEPT_ALL passes every
 * message and is what CarriageClient uses when given a null filter.
 */
package com.kakao.loco.services.carriage;

import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.services.carriage.command.CarriageCommand;

public interface CarriageFilter {

    CarriageFilter ACCEPT_ALL = new CarriageFilter() {
        @Override
        public boolean accept(int packetId, CarriageCommand command, KeptMessage message) {
            return true;
        }

    };

    boolean accept(int packetId, CarriageCommand command, KeptMessage message);

}
