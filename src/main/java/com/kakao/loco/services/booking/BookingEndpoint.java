/*
 * Fixed ConnectorConfig for the booking service: SSL on port 443 to the host held in
 * AppConfig.socketUrl. The host and the Wi-Fi flag are read on every call, so later changes to
 * them show up in connectors created afterwards.
 */
package com.kakao.loco.services.booking;

import com.kakao.group.build.AppConfig;
import com.kakao.group.io.http.NetworkStateReceiver;
import com.kakao.loco.net.connector.ConnectorConfig;
import com.kakao.loco.net.connector.impl.ConnectorLogFormatter;
import com.kakao.loco.net.socket.SocketSecureType;
import com.kakao.loco.services.ServiceType;

public enum BookingEndpoint implements ConnectorConfig {
    INSTANCE;

    @Override
    public final ServiceType getService() {
        return ServiceType.BOOKING;
    }

    @Override
    public final String getHost() {
        return AppConfig.socketUrl;
    }

    @Override
    public final int getPort() {
        return 443;
    }

    @Override
    public final SocketSecureType getProtocol() {
        return SocketSecureType.SSL;
    }

    @Override
    public final boolean isWifi() {
        return NetworkStateReceiver.isNetworkChanged();
    }

    @Override
    public final String toString() {
        // The result looks like [BOOKING](host:443:protocol), in the format used for every
        // connector log line.
        return ConnectorLogFormatter.format(this);
    }
}
