package com.kakao.group.config;

/**
 * Hidden names of the tracked screens. Like ResourceKeys, each value goes through StringDecoder.
 */
public abstract class TrackingEvents {
    public static final String WRITE_CALENDAR_EVENT = StringDecoder.decode("");
}
