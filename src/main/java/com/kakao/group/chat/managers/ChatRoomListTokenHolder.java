/*
 * Tracks the highest chat room list token announced by the server. On construction it subscribes
 * to NOTIFY_CHATROOM_TOKEN on the carriage message processor and loads the value last saved under
 * the "chatRoomListToken" preference key. Each later notification carrying a larger positive token
 * replaces the field and writes the new value back to that key.
 */
package com.kakao.group.chat.managers;

import com.kakao.group.application.Resettable;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.prefs.LocoPreferences;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.services.carriage.CarriageMsgHandler;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.command.ChatRoomTokenSource;

/**
 * Keeps the most recent chatRoomListToken, saved in preferences.
 */
public class ChatRoomListTokenHolder implements Resettable, CarriageMsgHandler {
    long chatRoomListToken;

    @Override
    public final void handle(int packetId, Packet packetType, KeptMessage keptMessage) {
        switch ((CarriageCommand) packetType) {
            case NOTIFY_CHATROOM_TOKEN:
                // Messages of any other type under this command are skipped without error.
                if (keptMessage instanceof ChatRoomTokenSource) {
                    long chatRoomListTokenId = ((ChatRoomTokenSource) keptMessage).getChatRoomListTokenId();
                    // Tokens only move forward. With 7 held, a notification of 5 or 0 is ignored,
                    // while one of 9 is stored and saved.
                    if (chatRoomListTokenId > 0 && chatRoomListToken < chatRoomListTokenId) {
                        chatRoomListToken = chatRoomListTokenId;
                        LocoPreferences.getInstance().setLong("chatRoomListToken", chatRoomListTokenId);
                    }
                }
                break;
            default:
                break;
        }
    }

    ChatRoomListTokenHolder(CarriageMsgProcessor carriageMsgProcessor) {
        carriageMsgProcessor.addListener(CarriageCommand.NOTIFY_CHATROOM_TOKEN, this);
        this.chatRoomListToken = LocoPreferences.getInstance().getLong("chatRoomListToken");
    }

    @Override
    public final void reset() {
    }
}
