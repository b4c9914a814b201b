package com.kakao.group.util.bitmap.exception;

/**
 * An image that could not be decoded (see its cause).
 */
public class DecodeException extends CropException {

    public DecodeException() {
    }

    public DecodeException(Throwable cause) {
        super(cause);
    }

    public DecodeException(String message) {
        super(message);
    }
}
