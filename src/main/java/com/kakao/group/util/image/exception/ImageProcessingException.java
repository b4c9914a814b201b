package com.kakao.group.util.image.exception;

/**
 * An image could be read but not rotated, cropped or scaled.
 */
public class ImageProcessingException extends ImageException {
    public ImageProcessingException(Throwable cause) {
        super(cause);
    }
}
