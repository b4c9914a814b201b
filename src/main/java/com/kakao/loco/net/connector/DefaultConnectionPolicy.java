package com.kakao.loco.net.connector;

/**
 * Fixed fallback policy: a 15-second connect timeout and a retry count of 10.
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
    public final int getRetryCount() {
        return 10;
    }
}
