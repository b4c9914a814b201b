package com.kakao.loco.net.connector;

/**
 * Fixed fallback policy: a 15-second connect timeout and a 10-second read timeout.
 */
public enum DefaultConnectionPolicy implements ConnectionPolicy {
    INSTANCE;

    public static ConnectionPolicy getInstance() {
        return INSTANCE;
    }

    @Override
    public final int getTimeout() {
        return 15;
    }

    @Override
    public final int getReadTimeout() {
        return 10;
    }
}
