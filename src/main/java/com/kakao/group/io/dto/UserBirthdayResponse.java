/*
 * Holds the user's birthday as a single string from a response.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.ModelMarker;

public class UserBirthdayResponse implements ModelMarker {
  public String birthday;
}
