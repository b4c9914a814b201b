/*
 * Response body that holds an updated activity together with its group.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.BaseModel;
import com.kakao.group.model.GroupModel;

public class ActivityPutResponse extends BaseModel {
    public GroupModel group;
    public ActivityModel activity;
}
