/*
 * Supplies the two timeouts a connector uses; AbstractConnector reads getTimeout as seconds.
 */
package com.kakao.loco.net.connector;

public interface ConnectionPolicy {
    int getTimeout();

    int getReadTimeout();
}
