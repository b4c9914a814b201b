/*
 * Pairs a group with one of its activities; toString prints both fields through their own
 * toString, and prints null for a missing one.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.ModelMarker;

public class GroupActivityDetailResponse implements ModelMarker {
  public GroupModel group;
  public ActivityModel activity;

  @Override
  public String toString() {
    return "GroupActivityDetailResponse{" +
        "group=" + group +
        ", activity=" + activity +
        '}';
  }
}
