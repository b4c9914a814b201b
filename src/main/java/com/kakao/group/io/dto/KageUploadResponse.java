/*
 * Upload reply that carries only the access key for the upload.
 */
package com.kakao.group.io.dto;

public class KageUploadResponse {
    public String accessKey;
}
