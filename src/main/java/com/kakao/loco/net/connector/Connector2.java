package com.kakao.loco.net.connector;

import com.kakao.group.application.Resettable;
import com.kakao.loco.net.socket.LocoSocket;

import java.io.IOException;

public interface Connector2 extends Resettable {
    void connect() throws IOException;

    void disconnect();

    LocoSocket getChannel();

    interface ConnectorListener {
        void onConnected(Connector2 connector);

        /**
         * AbstractConnector passes true only if the state was CONNECTED, so a failed or pending
         * CONNECTING attempt reports false.
         */
        void onDisconnected(Connector2 connector, boolean wasConnected);
    }

    enum ConnectorState {
        CREATED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED,
        DESTROYED
    }
}
