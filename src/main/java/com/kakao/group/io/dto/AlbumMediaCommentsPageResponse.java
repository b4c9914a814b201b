/*
 * One page of album media comments, with hasMore telling whether another page follows.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.AlbumMediaCommentModel;
import com.kakao.group.model.ModelMarker;

import java.util.List;

public class AlbumMediaCommentsPageResponse implements ModelMarker {
  public List<AlbumMediaCommentModel> albumMediaComments;
  public boolean hasMore;
}
