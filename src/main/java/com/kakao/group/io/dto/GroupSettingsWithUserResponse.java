/*
 * Carries the current user together with a list of group settings from one response.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.GroupSettingModel;
import com.kakao.group.model.ModelMarker;
import com.kakao.group.model.UserModel;

import java.util.List;

public class GroupSettingsWithUserResponse implements ModelMarker {
  public UserModel me;
  public List<GroupSettingModel> groupSettings;
}
