/*
 * Base for paged emotion-list responses: each subclass returns its own list field from
 * getEmotions, and hasMore flags further pages.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.ModelMarker;
import com.kakao.group.model.ReactableModel;

import java.util.List;

public abstract class AbstractEmotionListResponse implements ModelMarker {
  public boolean hasMore;

  public abstract List<? extends ReactableModel> getEmotions();
}
