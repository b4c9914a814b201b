/*
 * Lists the two media kinds, IMAGE and VIDEO, returned by BaseMediaModel.getMediaType.
 */
package com.kakao.group.model;

public enum MediaType {
    IMAGE,
    VIDEO
}
