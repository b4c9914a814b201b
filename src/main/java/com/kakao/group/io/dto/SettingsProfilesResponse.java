/*
 * Settings response that holds the current user and a list of per-group setting entries.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.BaseModel;
import com.kakao.group.model.GroupSettingModel;
import com.kakao.group.model.UserModel;

import java.util.List;

public class SettingsProfilesResponse extends BaseModel {
    public UserModel me;
    public List<GroupSettingModel> groupSettings;
}
