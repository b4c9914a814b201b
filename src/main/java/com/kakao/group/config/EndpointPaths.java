/*
 * Lists resource path segments in two public arrays: extendedPaths holds all nine basePaths
 * entries in the same order, with five more interleaved.
 */
package com.kakao.group.config;

public class EndpointPaths {

    private EndpointPaths() {}

    /**
     * Public and non-final, so any caller can replace the array or edit its entries.
     */
    public static String[] basePaths = new String[]{
            "groups",
            "activities",
            "invite",
            "policy",
            "invitations",
            "calendars",
            "members",
            "album",
            "album_media",
    };

    public static String[] extendedPaths = new String[]{
            "groups",
            "activities",
            "invite",
            "policy",
            "invitations",
            "notices",
            "calendars",
            "update",
            "members",
            "events",
            "digitalItem",
            "digitalItems",
            "album",
            "album_media",
    };
}
