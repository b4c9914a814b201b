package com.kakao.group.application;

import android.content.Context;

import com.kakao.group.build.AppConfig;
import com.kakao.group.io.http.NetworkStateReceiver;
import com.kakao.loco.net.connector.ConnectorConfig;
import com.kakao.loco.net.connector.impl.JsonConnectorConfig;
import com.kakao.loco.net.socket.SocketSecureType;
import com.kakao.loco.services.ServiceType;

/**
 * Builds the booking server's address for the chat connection from the app settings:
 * AppConfig.socketUrl, written "host" or "host:port" (port 443 when none is given).
 */
public final class LocoConfigFactory {
    private static final int DEFAULT_PORT = 443;

    private LocoConfigFactory() {
    }

    public static ConnectorConfig create(Context context) {
        String host = AppConfig.socketUrl;
        int port = DEFAULT_PORT;
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        return new JsonConnectorConfig(ServiceType.BOOKING, host, port, SocketSecureType.SSL, NetworkStateReceiver.isNetworkChanged());
    }
}
