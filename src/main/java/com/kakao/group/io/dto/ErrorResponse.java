/*
 * Error payload that pairs an ErrorCode value with a message string.
 */
package com.kakao.group.io.dto;

public class ErrorResponse {
    public static enum ErrorCode {
        ;
    }

    private ErrorCode code;
    private String message;
}
