/*
 * Carries the push flag together with the group it applies to.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.GroupModel;
import com.kakao.group.model.ModelMarker;

/**
 * Push On/Off 설정
 */
public class GroupPushResponse implements ModelMarker {
  public boolean pushOn;
  public GroupModel group;
}
