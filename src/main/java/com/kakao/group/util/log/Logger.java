package com.kakao.group.util.log;

import android.util.Log;

import com.kakao.group.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's logger. Messages go to android.util.Log under the tag of their category; errors are kept as
 * crash reports until {@link #takeReports()} collects them (the drainer empties the list).
 */
public class Logger {

    public static final String TAG = "App";

    public enum LogCategory {
        ACTIVITY, LOCO, NETWORK, SQL, DIA, IOTASK, LOCO_SSL, GIF;

        public String tag() {
            return TAG + "/" + name();
        }
    }

    /** Older name of the categories. */
    public static final class Category {
        public static final LogCategory LOCO = LogCategory.LOCO;
        public static final LogCategory SQL = LogCategory.SQL;
        public static final LogCategory DIA = LogCategory.DIA;

        private Category() {
        }
    }

    private static final List<LogHelper.CrashReport> reports = new ArrayList<LogHelper.CrashReport>();

    protected Logger() {
    }

    /** Debug logging is on when the log tag is set loggable at DEBUG (adb shell setprop log.tag.App DEBUG). */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isDebugEnabled() {
        return isEnabled();
    }

    public static boolean isLoggable(int level) {
        return level >= Log.INFO || isDebugEnabled();
    }

    public static List<LogHelper.CrashReport> takeReports() {
        return reports;
    }

    private static String format(String fmt, Object... args) {
        if (fmt == null) return "null";
        if (args == null || args.length == 0) return fmt;
        try {
            return String.format(fmt, args);
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder(fmt);
            for (Object arg : args) sb.append(' ').append(arg);
            return sb.toString();
        }
    }

    private static void print(int level, String tag, String msg, Throwable t) {
        if (!isLoggable(level)) return;
        if (t != null) msg = (msg == null ? "" : msg + "\n") + Log.getStackTraceString(t);
        Log.println(level, tag, msg == null ? "null" : msg);
    }

    /** Only the latest errors are kept until the crash reporter collects them. */
    private static final int MAX_REPORTS = 50;

    private static void report(String msg, Throwable t) {
        synchronized (reports) {
            if (reports.size() >= MAX_REPORTS) {
                reports.remove(0);
            }
            reports.add(new LogHelper.CrashReport(msg, t));
        }
    }

    public static void d(Object o) {
        if (o instanceof Throwable) debug((Throwable) o); else debug(String.valueOf(o));
    }

    public static void e(Object o) {
        if (o instanceof Throwable) error((Throwable) o); else error(String.valueOf(o));
    }

    public static void w(Object o) {
        if (o instanceof Throwable) warn((Throwable) o); else warn(String.valueOf(o));
    }

    public static void verbose(String fmt, Object... args) {
        print(Log.VERBOSE, TAG, format(fmt, args), null);
    }

    public static void verbose(LogCategory category, String fmt, Object... args) {
        print(Log.VERBOSE, category.tag(), format(fmt, args), null);
    }

    public static void trace(String fmt, Object... args) {
        verbose(fmt, args);
    }

    public static void trace(LogCategory category, String fmt, Object... args) {
        verbose(category, fmt, args);
    }

    public static void perf(String fmt, Object... args) {
        print(Log.INFO, TAG + "/PERF", format(fmt, args), null);
    }

    public static void debug(String fmt, Object... args) {
        print(Log.DEBUG, TAG, format(fmt, args), null);
    }

    public static void debug(Throwable t) {
        print(Log.DEBUG, TAG, null, t);
    }

    public static void debug(boolean withCaller, String fmt, Object... args) {
        print(Log.DEBUG, TAG, withCaller(withCaller, format(fmt, args)), null);
    }

    public static void debug(LogCategory category, String fmt, Object... args) {
        print(Log.DEBUG, category.tag(), format(fmt, args), null);
    }

    public static void debug(LogCategory category, Throwable t) {
        print(Log.DEBUG, category.tag(), null, t);
    }

    public static void log(String fmt, Object... args) {
        debug(fmt, args);
    }

    public static void log(Throwable t) {
        debug(t);
    }

    public static void log(LogCategory category, String fmt, Object... args) {
        debug(category, fmt, args);
    }

    public static void log(LogCategory category, Throwable t) {
        debug(category, t);
    }

    public static void log(LogCategory category, boolean withCaller, String msg) {
        print(Log.DEBUG, category.tag(), withCaller(withCaller, msg), null);
    }

    public static void logEvent(LogCategory category, boolean withCaller, String msg) {
        log(category, withCaller, msg);
    }

    public static void logFormatted(LogCategory category, String fmt, Object... args) {
        debug(category, fmt, args);
    }

    public static void logMessage(String msg) {
        debug(msg);
    }

    public static void info(String fmt, Object... args) {
        print(Log.INFO, TAG, format(fmt, args), null);
    }

    public static void info(Throwable t) {
        print(Log.INFO, TAG, null, t);
    }

    public static void info(LogCategory category, String fmt, Object... args) {
        print(Log.INFO, category.tag(), format(fmt, args), null);
    }

    public static void info(LogCategory category, Throwable t) {
        print(Log.INFO, category.tag(), null, t);
    }

    public static void warn(String fmt, Object... args) {
        print(Log.WARN, TAG, format(fmt, args), null);
    }

    public static void warn(String msg, Throwable t) {
        print(Log.WARN, TAG, msg, t);
    }

    public static void warn(Throwable t) {
        print(Log.WARN, TAG, null, t);
    }

    public static void logWarning(Throwable t) {
        warn(t);
    }

    public static void error(String fmt, Object... args) {
        String msg = format(fmt, args);
        print(Log.ERROR, TAG, msg, null);
        report(msg, null);
    }

    public static void error(String msg, Throwable t) {
        print(Log.ERROR, TAG, msg, t);
        report(msg, t);
    }

    public static void error(Throwable t) {
        error((String) null, t);
    }

    public static void error(LogCategory category, String fmt, Object... args) {
        String msg = format(fmt, args);
        print(Log.ERROR, category.tag(), msg, null);
        report(msg, null);
    }

    public static void error(LogCategory category, String msg, Throwable t) {
        print(Log.ERROR, category.tag(), msg, t);
        report(msg, t);
    }

    public static void logError(Throwable t) {
        error(t);
    }

    public static void logError(String msg, Throwable t) {
        error(msg, t);
    }

    public static void logError(LogCategory category, Throwable t) {
        error(category, null, t);
    }

    public static void logException(Throwable t) {
        error(t);
    }

    public static void exception(Throwable t) {
        error(t);
    }

    /** The class and method that called the caller of this method. */
    public static String caller(Object self) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String name = self == null ? "" : self.getClass().getSimpleName();
        if (stack.length > 2) {
            StackTraceElement e = stack[2];
            return name + "@" + e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
        }
        return name;
    }

    public static String tagOf(Class<?> cls) {
        return TAG + "/" + cls.getSimpleName();
    }

    public static String toLogString(Object o) {
        if (o == null) return "null";
        return o.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(o));
    }

    private static String withCaller(boolean withCaller, String msg) {
        if (!withCaller) return msg;
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return stack.length > 3 ? msg + " (" + stack[3] + ")" : msg;
    }
}
