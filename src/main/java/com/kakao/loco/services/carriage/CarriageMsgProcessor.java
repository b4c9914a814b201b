/*
 * Singleton processor that dispatches carriage messages by command through BaseLocoMsgProcessor,
 * with one extra delivery rule added in dispatch.
 */
package com.kakao.loco.services.carriage;

import com.kakao.loco.msg.impl.BaseLocoMsgProcessor;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.command.ChatRoomTokenSource;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CarriageMsgProcessor extends BaseLocoMsgProcessor<CarriageCommand> {
    @Inject
    public CarriageMsgProcessor() {
    }

    @Override
    public void dispatch(int packetId, CarriageCommand packet, KeptMessage message) {
        super.dispatch(packetId, packet, message);
        // Messages carrying a chat room token are also delivered as NOTIFY_CHATROOM_TOKEN
        if (message instanceof ChatRoomTokenSource && packetId >= 0) {
            super.dispatch(packetId, CarriageCommand.NOTIFY_CHATROOM_TOKEN, message);
        }
    }
}
