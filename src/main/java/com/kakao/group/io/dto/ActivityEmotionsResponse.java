/*
 * Activity emotion page whose getEmotions returns the emotions field, which may be null, to
 * callers of the abstract base.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.ActivityEmotionModel;
import com.kakao.group.model.ReactableModel;

import java.util.List;

public class ActivityEmotionsResponse extends AbstractEmotionListResponse {
  public List<ActivityEmotionModel> emotions;

  @Override
  public List<? extends ReactableModel> getEmotions() {
    return emotions;
  }
}
