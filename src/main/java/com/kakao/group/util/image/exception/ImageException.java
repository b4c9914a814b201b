package com.kakao.group.util.image.exception;

/**
 * An image whose data could not be opened (see its cause).
 */
public class ImageException extends Exception {

    public ImageException(Throwable cause) {
        super(cause);
    }
}
