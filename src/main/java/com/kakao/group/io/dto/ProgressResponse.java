/*
 * Progress report holding a percentage together with a status code and message.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.ModelMarker;

public class ProgressResponse implements ModelMarker {
  public int percent;
  public int code;
  public String msg;
}
