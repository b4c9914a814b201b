/*
 * Album media emotions with their total count and paging flag; the list starts as an empty
 * ArrayList.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.AlbumMediaEmotionModel;
import com.kakao.group.model.ModelMarker;

import java.util.ArrayList;

public class AlbumMediaEmotionListResponse implements ModelMarker {
  public int emotionCount;
  public boolean hasMore;
  public ArrayList<AlbumMediaEmotionModel> albumMediaEmotions = new ArrayList<>();
}
