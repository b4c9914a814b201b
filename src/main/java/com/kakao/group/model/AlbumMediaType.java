package com.kakao.group.model;

/**
 * Album kind; MIXED_FOR_ALBUM has no counterpart in MediaType.
 */
public enum AlbumMediaType {

    IMAGE,
    VIDEO,
    /** used for an album that has both image and video */
    MIXED_FOR_ALBUM
}
