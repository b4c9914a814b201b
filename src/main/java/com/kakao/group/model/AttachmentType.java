package com.kakao.group.model;

/**
 * Separate from MediaType: adds FILE, FILE_URL and AUDIO beyond IMAGE and VIDEO.
 */
public enum AttachmentType {
    IMAGE, VIDEO, FILE,
    /** file was attached by url (!= local path file) */
    FILE_URL,
    AUDIO
}
