package com.kakao.loco.client;

import com.kakao.loco.error.LocoException;
import com.kakao.loco.net.connector.Connector2;
import com.kakao.loco.net.connector.ConnectorConfig;
import com.kakao.loco.net.socket.LocoSocket;
import com.kakao.loco.session.Session;

import proguard.annotation.Keep;

public interface LocoClient {

    @Keep
    interface ComponentFactory {

        /**
         * Throws LocoException when a connector cannot be built.
         */
        Connector2 createConnector(final ConnectorConfig config, final Connector2.ConnectorListener connectorListener) throws LocoException;

        Session createSession(LocoSocket channel, Session.SessionListener sessionListener);
    }

    void connect(ConnectorConfig config);

    void stop2();
}
