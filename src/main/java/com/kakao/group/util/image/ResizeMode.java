package com.kakao.group.util.image;

/**
 * How a loaded image is scaled to the requested size.
 */
public enum ResizeMode {
    /** The shorter side is scaled to the requested size, keeping the aspect ratio. */
    SHORT_SIDE_FIT
}
