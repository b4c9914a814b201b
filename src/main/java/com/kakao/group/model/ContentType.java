/*
 * Enumerates kinds of content, from UNDEFINED first to NIL last.
 */
package com.kakao.group.model;

public enum ContentType {
    UNDEFINED, GROUP, USER, TEXT, IMAGE, VIDEO, KAKAO_MUSIC, AUDIO,
    SCRAP, POLL, BIRTHDAY, GROUP_ICON, GROUP_NAME, GROUP_HOST,
    CALENDAR, PUBLICIZED_GROUP, LOCATION, FILE, ALBUM, PAYMENT, MERGE,

    NIL
}
