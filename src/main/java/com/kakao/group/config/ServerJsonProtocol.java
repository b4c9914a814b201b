package com.kakao.group.config;

/**
 * Hidden server paths, query names and keys that the writing and map screens read. Like EncodedConstants,
 * each value goes through StringDecoder.
 */
public abstract class ServerJsonProtocol {
    public static final String PATH_PREFIX = StringDecoder.decode("");
    public static final String PATH_ACTIVITY = StringDecoder.decode("");
    public static final String PATH_EVENT = StringDecoder.decode("");
    public static final String PATH_SCRAP = StringDecoder.decode("");
    public static final String PATH_USER = StringDecoder.decode("");
    public static final String PATH_AGREE_LOCATION = StringDecoder.decode("");
    public static final String QUERY_GROUP_ID = StringDecoder.decode("");
    public static final String QUERY_EVENT_ID = StringDecoder.decode("");
    public static final String DROPBOX_APP_KEY = StringDecoder.decode("");
    public static final String PATH_PLACE_SEARCH = StringDecoder.decode("");
    public static final String PARAM_QUERY = StringDecoder.decode("");
    public static final String PARAM_LOCATION = StringDecoder.decode("");
    public static final String PARAM_RADIUS = StringDecoder.decode("");
    public static final String PATH_STATIC_MAP = StringDecoder.decode("");
    public static final String PARAM_SCALE = StringDecoder.decode("");
}
