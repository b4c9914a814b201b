package com.kakao.group.util.bitmap.exception;

/**
 * An image that could not be cropped (see its cause).
 */
public class CropException extends Exception {

    public CropException() {
    }

    public CropException(Throwable cause) {
        super(cause);
    }

    public CropException(String message) {
        super(message);
    }
}
