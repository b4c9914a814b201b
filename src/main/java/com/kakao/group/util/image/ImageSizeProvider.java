package com.kakao.group.util.image;

/**
 * The size in bytes of an image's data.
 */
public interface ImageSizeProvider {
    int getSize();
}
