/*
 * List of recommended chat rooms; the field starts as an empty ArrayList rather than null.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.KakaoTalkChatRoomModel;
import com.kakao.group.model.ModelMarker;

import java.util.ArrayList;

public class RecommendedChatroomsResponse implements ModelMarker {
  public ArrayList<KakaoTalkChatRoomModel> recommendedChatrooms = new ArrayList<>();
}
