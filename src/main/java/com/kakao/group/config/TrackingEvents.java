package com.kakao.group.config;

/**
 * Hidden names of the tracked screens. Like ResourceKeys, each value goes through StringDecoder.
 */
public abstract class TrackingEvents {
    public static final String WRITE_CALENDAR_EVENT = StringDecoder.decode("");
    public static final String ALBUM_SCREEN = StringDecoder.decode("");
    public static final String BACK = StringDecoder.decode("");
    public static final String CREATE_GROUP = StringDecoder.decode("");
    public static final String DELETE_ALBUM = StringDecoder.decode("");
    public static final String DELETE_MEDIA = StringDecoder.decode("");
    public static final String EDIT_ALBUM = StringDecoder.decode("");
    public static final String GROUP_CATEGORY = StringDecoder.decode("");
    public static final String JOIN_GRADUATE_GROUP = StringDecoder.decode("");
    public static final String JOIN_STUDENT_GROUP = StringDecoder.decode("");
    public static final String MAIN_LIST = StringDecoder.decode("");
    public static final String MOVE_MEDIA = StringDecoder.decode("");
    public static final String NOTI_CENTER = StringDecoder.decode("");
    public static final String SAVE_MEDIA = StringDecoder.decode("");
    public static final String SAVE_MEDIA_TO_ANOTHER_ALBUM = StringDecoder.decode("");
    public static final String SELECT_CUSTOM_COVER = StringDecoder.decode("");
    public static final String SORT_MENU = StringDecoder.decode("");
    public static final String VIEW_MEDIA = StringDecoder.decode("");
    public static final String WRITE_MEDIA = StringDecoder.decode("");
}
