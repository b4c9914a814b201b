/*
 * Bundles an album media item's emotion list and comment list in one response.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.ModelMarker;

public class AlbumMediaInteractionResponse implements ModelMarker {
  public AlbumMediaEmotionListResponse emotions;
  public AlbumMediaCommentsResponse comments;
}
