/*
 * One page of emotion entries, with a flag for further pages.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.EmotionModel;

import java.util.List;

public class EmotionListResponse {
    public boolean hasMore;
    public List<EmotionModel> emotions;
}
