package com.kakao.group.config;

/**
 * Hidden request parameter names, paths and keys that the calendar event screen reads. Like
 * EncodedConstants, each value goes through StringDecoder.
 */
public abstract class Constants {
    public static final String IS_START = StringDecoder.decode("");
    public static final String PATH_GROUPS = StringDecoder.decode("");
    public static final String PATH_EVENTS = StringDecoder.decode("");
    public static final String PARAM_GROUP_ID = StringDecoder.decode("");
    public static final String PARAM_NAME = StringDecoder.decode("");
    public static final String PARAM_START_AT = StringDecoder.decode("");
    public static final String PARAM_END_AT = StringDecoder.decode("");
    public static final String PARAM_LUNAR = StringDecoder.decode("");
    public static final String PARAM_LOCATION = StringDecoder.decode("");
    public static final String PARAM_DESCRIPTION = StringDecoder.decode("");
    public static final String PARAM_ALARM_BEFORE = StringDecoder.decode("");
    public static final String PARAM_REPEAT_TYPE = StringDecoder.decode("");
    public static final String PARAM_REPEAT_KEY = StringDecoder.decode("");
    public static final String PARAM_ALL_DAY = StringDecoder.decode("");
    public static final String PARAM_ICON = StringDecoder.decode("");
    public static final String PARAM_D_DAY = StringDecoder.decode("");
    public static final String PARAM_FORCE = StringDecoder.decode("");
}
