package com.kakao.group.util;

/**
 * Older name of the app's logger: everything comes from {@link com.kakao.group.util.log.Logger}.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static class Logger extends com.kakao.group.util.log.Logger {
    }
}
