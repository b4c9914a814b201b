/*
 * Carries one group's settings along with its push on/off flag.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.GroupSettingModel;
import com.kakao.group.model.ModelMarker;

public class GroupSettingResponse implements ModelMarker {
  public GroupSettingModel groupSetting;
  public boolean pushOn;
}
