/*
 * Hands out ticket-server targets one per call by walking every host and port pair in turn, with
 * separate cursors for Wi-Fi and mobile. The constructor starts each cursor just after the ticket
 * cached in LocoPreferences, so a new attempt begins past the last used target. setConfig swaps
 * the config and restarts both cursors at zero. nextConnector reads the config and moves its
 * cursor under the same lock, and throws ClientException once a full round has been served.
 */
package com.kakao.loco.net.config;

import com.kakao.loco.error.ClientException;
import com.kakao.loco.net.connector.ConnectorConfig;
import com.kakao.loco.net.connector.impl.ConnectorLogFormatter;
import com.kakao.loco.net.socket.SocketSecureType;
import com.kakao.loco.prefs.LocoPreferences;
import com.kakao.loco.services.ServiceType;
import com.kakao.loco.services.booking.config.SecureMode;
import com.kakao.loco.services.booking.protocol.BookingProtocol;

/**
 * ticket 서버의 host/port 조합을 차례로 돌며 다음 접속 대상을 고른다.
 */
public class ConnectionTargetSelector {
    private BookingProtocol.ConfigResponse config;

    /**
     * -1 means no round is in progress; otherwise it holds the cursor value reached after the
     * first call of the current round, and the round ends when the cursor comes back to it.
     */
    private int wifiStartIndex = -1;
    private int threeGStartIndex = -1;
    /**
     * Flat host-major index into the hosts × ports grid: value c means host c / ports.length and
     * port c % ports.length.
     */
    private int wifiCursor = 0;
    private int threeGCursor = 0;

    /**
     * Start offsets are computed before taking the lock; start indices stay at -1, so the first
     * nextConnector call opens a new round from the seeded cursor.
     */
    ConnectionTargetSelector(BookingProtocol.ConfigResponse config) {
        /* 이전 접속 정보를 사용한다. */
        final int nextWifiCursor = computeStartIndex(config, true, LocoPreferences.getInstance().getCachedTicket(true));
        final int nextThreeGCursor =computeStartIndex(config, false, LocoPreferences.getInstance().getCachedTicket(false));

        synchronized (this) {
            this.config = config;
            this.wifiStartIndex = -1;
            this.threeGStartIndex = -1;
            this.wifiCursor = nextWifiCursor;
            this.threeGCursor = nextThreeGCursor;
        }
    }

    /**
     * {@link com.kakao.loco.net.config.LocoNetConfigManager#resetConfig()} 호출 시 접속 정책을 다시 정의 해야 한다. 따라서 Cursor 를 리셋한다.
     *
     */
    public final void setConfig(BookingProtocol.ConfigResponse config) {
        synchronized (this) {
            this.config = config;

            this.wifiStartIndex = -1;
            this.threeGStartIndex = -1;
            this.wifiCursor = 0;
            this.threeGCursor = 0;
        }
    }

    /**
     * The returned config holds its own host, port, protocol and wifi values, so a later setConfig
     * does not change a target already handed out.
     */
    public final ConnectorConfig nextConnector(boolean wifi) throws ClientException {
        ConnectorConfig ret = null;

        BookingProtocol.ConfigResponse conf;
        synchronized (this) {
            conf = config;
        }
        SecureMode mode;
        int[] ports;
        if (wifi) {
            mode = conf.netConfigForWifi.secureMode;
            ports = conf.netConfigForWifi.ports;
        } else {
            mode = conf.netConfigFor3g.secureMode;
            ports = conf.netConfigFor3g.ports;
        }

        // A missing secure mode counts as V2SL, both for the host list and for the socket protocol
        // below; computeStartIndex uses the same rule.
        if (mode == null) {
            mode = SecureMode.V2SL;
        }
        String[] hosts = mode == SecureMode.V2SL ? conf.ticketInfoModel.v2slHosts : conf.ticketInfoModel.sslHosts;
        // With no hosts or ports, null is returned and the cursors are left untouched.
        if (hosts == null || ports == null) {
            return ret;
        }

        int currentCursor;
        int connectorCount = hosts.length * ports.length;
        // Also keeps the modulo below from dividing by zero on an empty grid.
        if (connectorCount == 0) {
            return ret;
        }

        // Example with 2 hosts and 3 ports (6 targets) and the cursor at 0: the first call serves
        // 0, moves the cursor to 1 and records 1 as the round start. The next five calls serve 1
        // to 5 and leave the cursor at 0. The seventh call moves it to 1, which matches the start,
        // so it clears the start, puts the cursor back to 0 and throws.
        synchronized (this) {
            if (wifi) {
                /* previous works. */
                currentCursor = wifiCursor;

                /* prepare next. */
                wifiCursor = (wifiCursor + 1) % connectorCount;

                /*
				 * iterator cursor큰 한바퀴 돌았는지 체크.
				 */
                if (wifiStartIndex < 0) {
                    wifiStartIndex = wifiCursor;
                } else if (wifiStartIndex == wifiCursor) {
                    wifiStartIndex = -1;
                    // Putting the cursor back means the call after the exception serves the
                    // round's first target again and opens a new round.
                    wifiCursor = currentCursor;
                    throw new ClientException();
                }

            } else {
                /* previous works. */
                currentCursor = threeGCursor;

                /* prepare next. */
                threeGCursor = (threeGCursor + 1) % connectorCount;

				/*
				 * iterator cursor큰 한바퀴 돌았는지 체크.
				 */
                if (threeGStartIndex < 0) {
                    threeGStartIndex = threeGCursor;
                } else if (threeGStartIndex == threeGCursor) {
                    threeGStartIndex = -1;
                    threeGCursor = currentCursor;
                    throw new ClientException();
                }
            }
        }

        /* serving */
        int hostIndex = currentCursor / ports.length;
        int portIndex = currentCursor % ports.length;
        final String host = hosts[hostIndex];
        final int port = ports[portIndex];
        final SocketSecureType socketSecureType;
        switch (mode) {
            case SSL:
                socketSecureType = SocketSecureType.SSL;
                break;
            case V2SL:
                socketSecureType = SocketSecureType.V2SL;
                break;
            default:
                socketSecureType = SocketSecureType.SSL;
                break;
        }

        ret = new ConnectorConfig() {
            @Override
            public ServiceType getService() {
                return ServiceType.TICKET;
            }

            @Override
            public String getHost() {
                return host;
            }

            @Override
            public int getPort() {
                return port;
            }

            @Override
            public SocketSecureType getProtocol() {
                return socketSecureType;
            }

            @Override
            public boolean isWifi() {
                return wifi;
            }

            @Override
            public String toString() {
                return ConnectorLogFormatter.format(this);
            }
        };
        return ret;
    }

    /**
     * Returns the index just after the cached host/port pair, wrapping past the last one. It
     * returns 0 when there is no cached ticket, no usable list, or no match. Example: 2 hosts, 3
     * ports, cached host index 1 and port index 2 give (3 + 2 + 1) % 6 = 0.
     */
    private static int computeStartIndex(BookingProtocol.ConfigResponse config,
        boolean wifi,
        ConnectorConfig cached) {
        if (cached == null) {
            return 0;
        }

        SecureMode mode;
        int[] ports;
        if (wifi) {
            mode = config.netConfigForWifi.secureMode;
            ports = config.netConfigForWifi.ports;
        } else {
            mode = config.netConfigFor3g.secureMode;
            ports = config.netConfigFor3g.ports;
        }
        String[] hosts = (mode == null || mode == SecureMode.V2SL) ? config.ticketInfoModel.v2slHosts : config.ticketInfoModel.sslHosts;
        if (hosts == null || ports == null || hosts.length == 0 || ports.length == 0) {
            return 0;
        }

        for (int i = 0; i < hosts.length; i++) {
            if (hosts[i].equals(cached.getHost())) {
                for (int j = 0; j < ports.length; j++) {
                    if (ports[j] == cached.getPort()) {
                        return ((i * ports.length) + j + 1) % (hosts.length * ports.length);
                    }
                }
            }
        }
        return 0;
    }
}
