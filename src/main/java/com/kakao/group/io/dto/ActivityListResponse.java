/*
 * One page of a group's activities, with notices kept in their own list and a flag for further
 * pages.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.ModelMarker;

import java.util.List;

public class ActivityListResponse implements ModelMarker {
  public GroupModel group;
  public List<ActivityModel> activities;
  public List<ActivityModel> notices;
  public boolean hasMore;
}
