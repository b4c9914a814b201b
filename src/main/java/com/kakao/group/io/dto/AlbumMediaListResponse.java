/*
 * Album media emotions exposed through the shared abstract base; getEmotions returns the
 * albumMediaEmotions field, which holds activity emotion models.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.ActivityEmotionModel;
import com.kakao.group.model.ReactableModel;

import java.util.List;

public class AlbumMediaListResponse extends AbstractEmotionListResponse {
  public List<ActivityEmotionModel> albumMediaEmotions;

  @Override
  public List<? extends ReactableModel> getEmotions() {
    return albumMediaEmotions;
  }
}
