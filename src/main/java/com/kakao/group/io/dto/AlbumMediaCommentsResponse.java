/*
 * Album media comments plus their count; the list field starts as an empty ArrayList when the
 * object is built.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.AlbumMediaCommentModel;
import com.kakao.group.model.ModelMarker;

import java.util.ArrayList;

public class AlbumMediaCommentsResponse implements ModelMarker {
  public boolean hasMore;
  public int commentCount;

  public ArrayList<AlbumMediaCommentModel> albumMediaComments = new ArrayList<>();
}
