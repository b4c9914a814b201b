/*
 * Decodes a group permission int as bit flags, where each constant is a distinct power of two and
 * each static check tests one bit. A value can grant any mix: 12 (4 + 8) makes posts writable and
 * albums creatable, while the other four checks return false.
 */
package com.kakao.group.model;

public class GroupPermissions implements ModelMarker {

    private static final int APPLICANT_ACCEPTABLE = 1;
    private static final int NOTIFICATION_SETTABLE = 2;
    private static final int POST_WRITABLE = 4;
    private static final int ALBUM_CREATABLE = 8;
    private static final int CALENDAR_CREATABLE = 16;
    private static final int MEMBER_INVITABLE = 32;

    public static boolean isApplicantAcceptable(int flag) {
        return hasPermission(flag, APPLICANT_ACCEPTABLE);
    }

    public static boolean isNotificationSettable(int flag) {
        return hasPermission(flag, NOTIFICATION_SETTABLE);
    }

    public static boolean isPostWritable(int flag) {
        return hasPermission(flag, POST_WRITABLE);
    }

    public static boolean isAlbumCreatable(int flag) {
        return hasPermission(flag, ALBUM_CREATABLE);
    }

    public static boolean isCalendarCreatable(int flag) {
        return hasPermission(flag, CALENDAR_CREATABLE);
    }

    public static boolean isMemberInvitable(int flag) {
        return hasPermission(flag, MEMBER_INVITABLE);
    }

    /**
     * True only when every bit of permission is also set in result; with these single-bit
     * constants, that means the one bit.
     */
    private static boolean hasPermission(int result, int permission) {
        return (result & permission) == permission;
    }
}
