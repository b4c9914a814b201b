/*
 * One page of a group's media items, carried with the group and a flag for further pages.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.GroupModel;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.ModelMarker;

import java.util.List;

public class GroupMediaPageResponse implements ModelMarker {
  public GroupModel group;
  public List<MediaModel> media;
  public boolean hasMore;
}
