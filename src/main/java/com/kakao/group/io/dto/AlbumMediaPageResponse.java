/*
 * One page of media in an album, carried with the album and its group, plus a flag for further
 * pages.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.AlbumMediaModel;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.ModelMarker;

import java.util.ArrayList;

public class AlbumMediaPageResponse implements ModelMarker {
  public AlbumModel album;
  public GroupModel group;
  public ArrayList<AlbumMediaModel> albumMedia;
  public boolean hasMore;
}
