/*
 * Holds a single access key string read from a response.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.ModelMarker;

public class AccessKeyResponse implements ModelMarker {
  public String accessKey;
}
