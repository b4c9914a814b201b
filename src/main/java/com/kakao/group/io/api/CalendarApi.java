/*
 * Holds no members; its private constructor blocks creating instances from outside.
 */
package com.kakao.group.io.api;

public class CalendarApi {
    private CalendarApi() {
    }
}
