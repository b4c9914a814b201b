package com.kakao.group.lib.volley;

/**
 * A response that could not be read into its result.
 */
public class ResponseException extends RequestError {

    public ResponseException() {
    }

    public ResponseException(Throwable cause) {
        super(cause);
    }
}
