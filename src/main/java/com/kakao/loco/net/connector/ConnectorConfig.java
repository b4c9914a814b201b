/*
 * Describes one endpoint: its service, host, port, socket security type and whether the device is
 * on Wi-Fi.
 */
package com.kakao.loco.net.connector;

import com.kakao.loco.net.socket.SocketSecureType;
import com.kakao.loco.services.ServiceType;

public interface ConnectorConfig {
    ServiceType getService();

    String getHost();

    int getPort();

    SocketSecureType getProtocol();

    boolean isWifi();
}
