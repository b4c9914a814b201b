/*
 * Transcoding status reply: a result code, a message and a completion percentage.
 */
package com.kakao.group.io.dto;

public class KageTranscodingStatusResponse {
    public int code;
    public String msg;
    public int percent;
}
