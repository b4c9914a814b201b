/*
 * Holds whether a push token is available, as a single boolean flag.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.ModelMarker;

public class PushTokenAvailableResponse implements ModelMarker {
  public boolean pushTokenAvailable;
}
