/*
 * Value holder for a connector config that Jackson reads and writes with one-letter keys. fromJson
 * parses a string through Json.read. from returns an existing JsonConnectorConfig unchanged, or
 * copies the five values of any other ConnectorConfig into a new one. toString gives the shared
 * log format.
 */
package com.kakao.loco.net.connector.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.json.Json;
import com.kakao.loco.net.connector.ConnectorConfig;
import com.kakao.loco.net.socket.SocketSecureType;
import com.kakao.loco.services.ServiceType;

public class JsonConnectorConfig implements ConnectorConfig {
    @JsonProperty("t")
    private ServiceType service;
    @JsonProperty("h")
    private String host;
    @JsonProperty("p")
    private int port;
    @JsonProperty("s")
    private SocketSecureType protocol;
    @JsonProperty("i")
    private boolean wifi;

    /**
     * Jackson needs this no-argument constructor to create the object before it fills the
     * annotated fields.
     */
    public JsonConnectorConfig() { }

    public JsonConnectorConfig(ServiceType service, String host, int port, SocketSecureType protocol, boolean wifi) {
        this.service = service;
        this.host = host;
        this.port = port;
        this.protocol = protocol;
        this.wifi = wifi;
    }

    @Override
    public final String getHost() {
        return host;
    }

    @Override
    public final int getPort() {
        return port;
    }

    @Override
    @JsonIgnore
    public final SocketSecureType getProtocol() {
        return protocol;
    }

    @Override
    @JsonIgnore
    public final boolean isWifi() {
        return wifi;
    }

    @Override
    public final ServiceType getService() {
        return service;
    }

    @Override
    public String toString() {
        return ConnectorLogFormatter.format(this);
    }

    public static JsonConnectorConfig fromJson(String json) {
        return Json.read(json, JsonConnectorConfig.class);
    }

    public static JsonConnectorConfig from(ConnectorConfig config) {
        // An existing instance is returned as it is, not copied.
        if (config instanceof JsonConnectorConfig) {
            return (JsonConnectorConfig) config;
        }

        return new JsonConnectorConfig(config.getService(), config.getHost(),
                config.getPort(), config.getProtocol(), config.isWifi());
    }
}
