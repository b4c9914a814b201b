package com.kakao.group.util.image.exception;

/**
 * An image failure whose message is meant to be shown to the user.
 */
public class ImageDisplayException extends ImageException {
    public ImageDisplayException(Throwable cause) {
        super(cause);
    }
}
