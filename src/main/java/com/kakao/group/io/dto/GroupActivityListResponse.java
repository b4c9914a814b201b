/*
 * One page of a group's activity feed: the group, its activities, notices kept in a separate list,
 * and a hasMore flag.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.BaseModel;
import com.kakao.group.model.GroupModel;

import java.util.List;

public class GroupActivityListResponse extends BaseModel {
    public boolean hasMore;
    public GroupModel          group;
    public List<ActivityModel> activities;
    public List<ActivityModel> notices;
}
