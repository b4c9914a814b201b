/*
 * Renders a config for logs as [service](host:port:protocol); Locale.ENGLISH keeps a port such as
 * 443 in ASCII digits in every locale.
 */
package com.kakao.loco.net.connector.impl;

import com.kakao.loco.net.connector.ConnectorConfig;

import java.util.Locale;

public class ConnectorLogFormatter {
    public static String format(ConnectorConfig config) {
        return String.format(Locale.ENGLISH, "[%s](%s:%d:%s)", config.getService(),
                config.getHost(), config.getPort(), config.getProtocol());
    }
}
