/*
 * Keeps one process-wide logger, created lazily through double-checked locking on a volatile
 * field. Its level defaults to Debug and is changed through KakaoSdkBase.setLogLevel. logMessage
 * and logException write at error priority under one tag for the five levels their switches name.
 * isLoggable compares levels by enum declaration order.
 */
package com.kakao.api;

import android.util.Log;

import com.kakao.api.KakaoEndpoints.LogLevel;

public class KakaoLog {

    private static volatile KakaoLog instance;
    LogLevel level = LogLevel.Debug;

    private KakaoLog() {
    }

    public static KakaoLog getInstance() {
        if (instance == null) {
            synchronized (KakaoLog.class) {
                if (instance == null) {
                    instance = new KakaoLog();
                }
            }
        }
        return instance;
    }

    public final boolean isLoggable(LogLevel level) {
        // True when the requested level is declared at or after the current level in LogLevel.
        return this.level.compareTo(level) <= 0;
    }

    public final void logMessage(String msg) {
        switch (level) {
            case Verbose:
            case Debug:
            case Info:
            case Warn:
            case Error:
                Log.e("kakao-android-sdk", msg);
                break;
        }
    }

    public final void flushLog() {
        // Writes nothing; only the current level is read.
        switch (level) {
            default:
                break;
        }
    }

    public final void logException(Throwable throwable) {
        switch (level) {
            case Verbose:
            case Debug:
            case Info:
            case Warn:
            case Error:
                Log.e("kakao-android-sdk", throwable.getLocalizedMessage(), throwable);
                break;
        }
    }
}
