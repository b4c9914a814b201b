package com.kakao.group.util.bitmap.exception;

/**
 * An image that could not be loaded from its file (see its cause).
 */
public class FileLoadException extends CropException {

    public FileLoadException() {
    }

    public FileLoadException(Throwable cause) {
        super(cause);
    }

    public FileLoadException(String message) {
        super(message);
    }
}
