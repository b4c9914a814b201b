/*
 * One page of comments, with hasMore telling whether another page can be fetched.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.CommentModel;
import com.kakao.group.model.ModelMarker;

import java.util.List;

public class CommentListResponse implements ModelMarker {
  public List<CommentModel> comments;
  public boolean hasMore;
}
