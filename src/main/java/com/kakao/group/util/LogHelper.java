package com.kakao.group.util;

/**
 * Older name of the app's logger: everything comes from {@link com.kakao.group.util.log.Logger}.
 */
public class LogHelper extends com.kakao.group.util.log.Logger {

    /** Older name of the log categories. */
    public static final class Tag {
        public static final LogCategory LOCO = LogCategory.LOCO;

        private Tag() {
        }
    }

    /** A logged error kept for the crash report. */
    public static class CrashReport {
        public final long time;
        public final String message;

        public CrashReport(String message, Throwable t) {
            this.time = System.currentTimeMillis();
            this.message = (message == null ? "" : message + "\n") + (t == null ? "" : android.util.Log.getStackTraceString(t));
        }

        @Override
        public String toString() {
            return time + " " + message;
        }
    }

    public static class Logger extends com.kakao.group.util.log.Logger {
        public static final LogCategory LOCO = LogCategory.LOCO;

        public static void debugFormat(String fmt, Object... args) {
            debug(fmt, args);
        }

        public static void logFormat(LogCategory category, String fmt, Object... args) {
            log(category, fmt, args);
        }

        public static void logThrowable(Throwable t) {
            logException(t);
        }

        public static void logCategoryThrowable(LogCategory category, Throwable t) {
            logError(category, t);
        }
    }
}
